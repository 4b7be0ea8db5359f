/* Stand-in for oljdbc35, the embedded SQL engine's library behind the JDBC driver
 * oracle.pol.poljdbc: it forwards each native method of that package to unixODBC. */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sql.h>
#include <sqlext.h>
#include <sqlucode.h>

#define FN(ret, cls, name) JNIEXPORT ret JNICALL Java_oracle_pol_poljdbc_POLJDBC##cls##_##name
#define OUTSIZE 8192 /* buffer of an output parameter */

/* Java holds ints: this table maps them to ODBC handles and parameter buffers (slot 0 = none) */
static void **tab;
static unsigned char *tcol; /* by statement: the DATA_TYPE column of its catalog result, or 0 */
static int ntab;
static SQLHENV henv;
static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;

static jclass cExc, cWarn, cNull, cWarnIf, cDate, cTime, cTs, cStr;
static jmethodID mExc, mWarn, mNext, mNull, mAppend, mDate, mTime, mTs, mStr;

/* One parameter: its own copy of the bound value (or the output buffer) and its indicator */
typedef struct {
	SQLSMALLINT io, ct;
	SQLULEN cs;
	SQLLEN ind, size;
	char *data;
} Param;

typedef struct {
	int n;
	Param p[];
} PBuf;

static int hput(void *p)
{
	int i;

	pthread_mutex_lock(&mu);
	for (i = 1; i < ntab && tab[i]; i++)
		;
	if (i >= ntab) {
		int n = ntab ? 2 * ntab : 64;

		tab = realloc(tab, n * sizeof *tab);
		tcol = realloc(tcol, n);
		memset(tab + ntab, 0, (n - ntab) * sizeof *tab);
		ntab = n;
	}
	tab[i] = p;
	tcol[i] = 0;
	pthread_mutex_unlock(&mu);
	return i;
}

static void *hget(jint i)
{
	void *p;

	pthread_mutex_lock(&mu);
	p = i > 0 && i < ntab ? tab[i] : NULL;
	pthread_mutex_unlock(&mu);
	return p;
}

static void hdel(jint i)
{
	pthread_mutex_lock(&mu);
	if (i > 0 && i < ntab)
		tab[i] = NULL;
	pthread_mutex_unlock(&mu);
}

static jclass gclass(JNIEnv *env, const char *name)
{
	return (*env)->NewGlobalRef(env, (*env)->FindClass(env, name));
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	JNIEnv *env;
	const char *ctor = "(Ljava/lang/String;Ljava/lang/String;I)V";

	if ((*vm)->GetEnv(vm, (void **)&env, JNI_VERSION_1_6) != JNI_OK)
		return JNI_ERR;
	cExc = gclass(env, "java/sql/SQLException");
	cWarn = gclass(env, "java/sql/SQLWarning");
	cNull = gclass(env, "oracle/pol/poljdbc/POLJDBCNullException");
	cWarnIf = gclass(env, "oracle/pol/poljdbc/POLJDBCWarningInterface");
	cDate = gclass(env, "java/sql/Date");
	cTime = gclass(env, "java/sql/Time");
	cTs = gclass(env, "java/sql/Timestamp");
	cStr = gclass(env, "java/lang/String");
	mExc = (*env)->GetMethodID(env, cExc, "<init>", ctor);
	mWarn = (*env)->GetMethodID(env, cWarn, "<init>", ctor);
	mNext = (*env)->GetMethodID(env, cExc, "setNextException", "(Ljava/sql/SQLException;)V");
	mNull = (*env)->GetMethodID(env, cNull, "<init>", "()V");
	mAppend = (*env)->GetMethodID(env, cWarnIf, "appendWarning", "(Ljava/sql/SQLWarning;)V");
	mDate = (*env)->GetMethodID(env, cDate, "<init>", "(III)V");
	mTime = (*env)->GetMethodID(env, cTime, "<init>", "(III)V");
	mTs = (*env)->GetMethodID(env, cTs, "<init>", "(IIIIIII)V");
	mStr = (*env)->GetMethodID(env, cStr, "<init>", "([BLjava/lang/String;)V");
	return JNI_VERSION_1_6;
}

/* ---- errors, warnings, NULL ---- */

static void fail(JNIEnv *env, const char *msg)
{
	(*env)->Throw(env, (*env)->NewObject(env, cExc, mExc, (*env)->NewStringUTF(env, msg), NULL, 0));
}

static void nullx(JNIEnv *env)
{
	(*env)->Throw(env, (*env)->NewObject(env, cNull, mNull));
}

/* The handle's diagnostic records as a chain of SQLExceptions or SQLWarnings (NULL if none) */
static jthrowable diag(JNIEnv *env, SQLSMALLINT type, SQLHANDLE h, int warn)
{
	jthrowable first = NULL, last = NULL, e;
	SQLWCHAR st[6], msg[1024];
	SQLINTEGER code;
	SQLSMALLINT i, len, k;
	char state[6];

	for (i = 1; SQL_SUCCEEDED(SQLGetDiagRecW(type, h, i, st, &code, msg, 1024, &len)); i++) {
		for (k = 0; k < 5; k++)
			state[k] = (char)st[k];
		state[5] = 0;
		if (!strcmp(state, "HY010")) /* the ODBC 2 state callers test */
			strcpy(state, "S1010");
		e = (*env)->NewObject(env, warn ? cWarn : cExc, warn ? mWarn : mExc,
				      (*env)->NewString(env, msg, len < 1023 ? len : 1023),
				      (*env)->NewStringUTF(env, state), code);
		if (last)
			(*env)->CallVoidMethod(env, last, mNext, e);
		else
			first = e;
		last = e;
	}
	return first;
}

/* Throws for a failed call and returns 1; passes warnings to a receiver that takes them */
static int chk(JNIEnv *env, jobject self, SQLSMALLINT type, SQLHANDLE h, SQLRETURN rc)
{
	jthrowable e;

	if (rc == SQL_SUCCESS || rc == SQL_NO_DATA || rc == SQL_NEED_DATA)
		return 0;
	if (rc == SQL_SUCCESS_WITH_INFO) {
		if (self && (*env)->IsInstanceOf(env, self, cWarnIf) && (e = diag(env, type, h, 1)))
			(*env)->CallVoidMethod(env, self, mAppend, e);
		return 0;
	}
	if ((e = diag(env, type, h, 0)))
		(*env)->Throw(env, e);
	else
		fail(env, rc == SQL_INVALID_HANDLE ? "Invalid handle" : "ODBC call failed");
	return 1;
}

static int chks(JNIEnv *env, jobject self, SQLHANDLE h, SQLRETURN rc)
{
	return chk(env, self, SQL_HANDLE_STMT, h, rc);
}

static int chkc(JNIEnv *env, jobject self, SQLHANDLE h, SQLRETURN rc)
{
	return chk(env, self, SQL_HANDLE_DBC, h, rc);
}

static SQLHANDLE H(JNIEnv *env, jint i)
{
	SQLHANDLE h = hget(i);

	if (!h)
		fail(env, "Invalid handle");
	return h;
}

/* ---- strings: a Java char is an SQLWCHAR ---- */

static SQLWCHAR *wstr(JNIEnv *env, jstring s, jsize *len)
{
	jsize n;
	SQLWCHAR *w;

	if (!s)
		return NULL;
	n = (*env)->GetStringLength(env, s);
	w = malloc((n + 1) * sizeof *w);
	(*env)->GetStringRegion(env, s, 0, n, (jchar *)w);
	w[n] = 0;
	if (len)
		*len = n;
	return w;
}

static jstring jstr(JNIEnv *env, const void *w, SQLLEN bytes, SQLLEN max)
{
	if (bytes < 0 || bytes > max)
		bytes = max;
	return (*env)->NewString(env, w, bytes / sizeof(SQLWCHAR));
}

static jbyteArray bytes(JNIEnv *env, const void *b, jsize n)
{
	jbyteArray a = (*env)->NewByteArray(env, n);

	if (a)
		(*env)->SetByteArrayRegion(env, a, 0, n, b);
	return a;
}

/*
 * Text for SQL_C_CHAR, which the Unicode driver reads and writes as UTF-8: it alone returns
 * output parameters right (it writes them as UTF-8 even into an SQL_C_WCHAR buffer).
 */
static char *utf8(JNIEnv *env, jstring s, SQLLEN *len)
{
	jsize n = 0, i;
	SQLWCHAR *w = wstr(env, s, &n);
	unsigned char *u = malloc(3 * n + 1);
	SQLLEN k = 0;
	unsigned c;

	for (i = 0; i < n; i++) {
		c = w[i];
		if (c >= 0xD800 && c < 0xDC00 && i + 1 < n && w[i + 1] >= 0xDC00 && w[i + 1] < 0xE000)
			c = 0x10000 + ((c - 0xD800) << 10) + (w[++i] - 0xDC00);
		if (c < 0x80)
			u[k++] = c;
		else {
			if (c < 0x800)
				u[k++] = 0xC0 | c >> 6;
			else {
				if (c < 0x10000)
					u[k++] = 0xE0 | c >> 12;
				else {
					u[k++] = 0xF0 | c >> 18;
					u[k++] = 0x80 | (c >> 12 & 0x3F);
				}
				u[k++] = 0x80 | (c >> 6 & 0x3F);
			}
			u[k++] = 0x80 | (c & 0x3F);
		}
	}
	u[k] = 0;
	*len = k;
	free(w);
	return (char *)u;
}

static jstring jutf8(JNIEnv *env, const char *b, jsize n)
{
	return (*env)->NewObject(env, cStr, mStr, bytes(env, b, n), (*env)->NewStringUTF(env, "UTF-8"));
}

/* Java's date objects from an ODBC struct or text; what 0 Date, 1 Time, 2 Timestamp */
static jobject mkdt(JNIEnv *env, int what, SQLSMALLINT ct, const void *p)
{
	SQL_TIMESTAMP_STRUCT t = { 0 };

	if (ct == SQL_C_TYPE_DATE) {
		const DATE_STRUCT *d = p;

		t.year = d->year, t.month = d->month, t.day = d->day;
	} else if (ct == SQL_C_TYPE_TIME) {
		const TIME_STRUCT *d = p;

		t.hour = d->hour, t.minute = d->minute, t.second = d->second;
	} else if (ct == SQL_C_TYPE_TIMESTAMP)
		t = *(const SQL_TIMESTAMP_STRUCT *)p;
	else if (ct == SQL_C_CHAR) { /* yyyy-mm-dd hh:mm:ss.fffffffff, either part alone */
		int v[6] = { 0 };
		char f[10] = "";

		if (strchr(p, '-'))
			sscanf(p, "%d-%d-%d %d:%d:%d.%9[0-9]", v, v + 1, v + 2, v + 3, v + 4, v + 5, f);
		else
			sscanf(p, "%d:%d:%d.%9[0-9]", v + 3, v + 4, v + 5, f);
		strncat(f, "000000000", 9 - strlen(f));
		t.year = v[0], t.month = v[1], t.day = v[2], t.hour = v[3], t.minute = v[4], t.second = v[5];
		t.fraction = strtoul(f, NULL, 10);
	} else {
		fail(env, "The value can not be converted to a date or time");
		return NULL;
	}
	if (what == 0)
		return (*env)->NewObject(env, cDate, mDate, t.year - 1900, t.month - 1, t.day);
	if (what == 1)
		return (*env)->NewObject(env, cTime, mTime, t.hour, t.minute, t.second);
	return (*env)->NewObject(env, cTs, mTs, t.year - 1900, t.month - 1, t.day, t.hour, t.minute,
				 t.second, t.fraction);
}

/* The text of a DATE, TIME or TIMESTAMP struct, as mkdt reads it */
static SQLLEN dttext(char *t, SQLSMALLINT ct, const void *p)
{
	const DATE_STRUCT *d = p;
	const TIME_STRUCT *tm = p;
	const SQL_TIMESTAMP_STRUCT *ts = p;

	if (ct == SQL_C_TYPE_DATE)
		return sprintf(t, "%04d-%02u-%02u", d->year, d->month, d->day);
	if (ct == SQL_C_TYPE_TIME)
		return sprintf(t, "%02u:%02u:%02u", tm->hour, tm->minute, tm->second);
	return sprintf(t, "%04d-%02u-%02u %02u:%02u:%02u.%09u", ts->year, ts->month, ts->day, ts->hour,
		       ts->minute, ts->second, (unsigned)ts->fraction);
}

/* ---- POLJDBC: parameter buffers ---- */

FN(jint, , jniAllocParamBuffer)(JNIEnv *env, jclass c, jint n)
{
	PBuf *b = calloc(1, sizeof *b + n * sizeof(Param));

	b->n = n;
	return hput(b);
}

FN(void, , jniFreeParamBuffer)(JNIEnv *env, jclass c, jint pb)
{
	PBuf *b = hget(pb);
	int i;

	if (!b)
		return;
	for (i = 0; i < b->n; i++)
		free(b->p[i].data);
	free(b);
	hdel(pb);
}

/* ---- POLJDBCConnection ---- */

FN(jint, Connection, jniAllocConnect)(JNIEnv *env, jobject o)
{
	SQLHDBC h = NULL;

	pthread_mutex_lock(&mu);
	if (!henv && SQL_SUCCEEDED(SQLAllocHandle(SQL_HANDLE_ENV, SQL_NULL_HANDLE, &henv)))
		SQLSetEnvAttr(henv, SQL_ATTR_ODBC_VERSION, (SQLPOINTER)SQL_OV_ODBC3, 0);
	pthread_mutex_unlock(&mu);
	if (!henv) {
		fail(env, "Can not allocate the ODBC environment");
		return 0;
	}
	if (chk(env, o, SQL_HANDLE_ENV, henv, SQLAllocHandle(SQL_HANDLE_DBC, henv, &h)))
		return 0;
	return hput(h);
}

FN(void, Connection, jniConnect)(JNIEnv *env, jobject o, jint hd, jstring dsn, jstring uid, jstring pwd)
{
	SQLHANDLE h = H(env, hd);
	SQLWCHAR *a = wstr(env, dsn, NULL), *b = wstr(env, uid, NULL), *c = wstr(env, pwd, NULL);

	if (h)
		chkc(env, o, h, SQLConnectW(h, a, SQL_NTS, b, SQL_NTS, c, SQL_NTS));
	free(a);
	free(b);
	free(c);
}

FN(jint, Connection, jniAllocStmt)(JNIEnv *env, jobject o, jint hd)
{
	SQLHANDLE h = H(env, hd), s = NULL;

	if (!h || chkc(env, o, h, SQLAllocHandle(SQL_HANDLE_STMT, h, &s)))
		return 0;
	return hput(s);
}

FN(void, Connection, jniDisconnect)(JNIEnv *env, jobject o, jint hd)
{
	SQLHANDLE h = H(env, hd);

	if (h)
		chkc(env, o, h, SQLDisconnect(h));
}

FN(void, Connection, jniFreeConnect)(JNIEnv *env, jobject o, jint hd)
{
	SQLHANDLE h = H(env, hd);

	if (h && !chkc(env, o, h, SQLFreeHandle(SQL_HANDLE_DBC, h)))
		hdel(hd);
}

/* Connection (stmt 0) and statement (stmt 1) attributes; ODBC 3 keeps the option numbers */
static void setattr(JNIEnv *env, jobject o, jint hi, int stmt, jshort opt, SQLPOINTER v, SQLINTEGER len)
{
	SQLHANDLE h = H(env, hi);

	if (h)
		chk(env, o, stmt ? SQL_HANDLE_STMT : SQL_HANDLE_DBC, h,
		    stmt ? SQLSetStmtAttrW(h, opt, v, len) : SQLSetConnectAttrW(h, opt, v, len));
}

static void setstr(JNIEnv *env, jobject o, jint hi, int stmt, jshort opt, jstring s)
{
	SQLWCHAR *w = wstr(env, s, NULL);

	setattr(env, o, hi, stmt, opt, w, SQL_NTS);
	free(w);
}

static int getattr(JNIEnv *env, jobject o, jint hi, int stmt, jshort opt, void *buf, SQLINTEGER size,
		   SQLINTEGER *len)
{
	SQLHANDLE h = H(env, hi);

	return !h || chk(env, o, stmt ? SQL_HANDLE_STMT : SQL_HANDLE_DBC, h,
			 stmt ? SQLGetStmtAttrW(h, opt, buf, size, len)
			      : SQLGetConnectAttrW(h, opt, buf, size, len));
}

static SQLULEN getnum(JNIEnv *env, jobject o, jint hi, int stmt, jshort opt)
{
	SQLULEN v = 0;

	getattr(env, o, hi, stmt, opt, &v, sizeof v, NULL);
	return v;
}

static jstring getstr(JNIEnv *env, jobject o, jint hi, int stmt, jshort opt)
{
	SQLWCHAR b[1024];
	SQLINTEGER n = 0;

	return getattr(env, o, hi, stmt, opt, b, sizeof b, &n) ? NULL : jstr(env, b, n, sizeof b - 2);
}

FN(void, Connection, jniSetConnectOptionBool)(JNIEnv *env, jobject o, jint hd, jshort op, jboolean v)
{
	setattr(env, o, hd, 0, op, (SQLPOINTER)(SQLULEN)(v != 0), 0);
}

FN(void, Connection, jniSetConnectOptionInt)(JNIEnv *env, jobject o, jint hd, jshort op, jint v)
{
	setattr(env, o, hd, 0, op, (SQLPOINTER)(SQLLEN)v, 0);
}

FN(void, Connection, jniSetConnectOptionStr)(JNIEnv *env, jobject o, jint hd, jshort op, jstring v)
{
	setstr(env, o, hd, 0, op, v);
}

FN(jboolean, Connection, jniGetConnectOptionBool)(JNIEnv *env, jobject o, jint hd, jshort op)
{
	return getnum(env, o, hd, 0, op) != 0;
}

FN(jint, Connection, jniGetConnectOptionInt)(JNIEnv *env, jobject o, jint hd, jshort op)
{
	return (jint)getnum(env, o, hd, 0, op);
}

FN(jstring, Connection, jniGetConnectOptionStr)(JNIEnv *env, jobject o, jint hd, jshort op)
{
	return getstr(env, o, hd, 0, op);
}

static int info(JNIEnv *env, jobject o, jint hd, jshort t, void *buf, SQLSMALLINT size, SQLSMALLINT *len)
{
	SQLHANDLE h = H(env, hd);

	return !h || chkc(env, o, h, SQLGetInfoW(h, (SQLUSMALLINT)t, buf, size, len));
}

FN(jstring, Connection, jniGetInfoStr)(JNIEnv *env, jobject o, jint hd, jshort t)
{
	SQLWCHAR b[2048] = { 0 };
	SQLSMALLINT n = 0;

	if (info(env, o, hd, t, b, sizeof b - 2, NULL))
		return NULL;
	while (b[n]) /* the driver does not set the length of every answer */
		n++;
	return (*env)->NewString(env, b, n);
}

FN(jboolean, Connection, jniGetInfoBool)(JNIEnv *env, jobject o, jint hd, jshort t)
{
	SQLWCHAR b[8] = { 0 };

	info(env, o, hd, t, b, sizeof b, NULL);
	return b[0] == 'Y';
}

FN(jshort, Connection, jniGetInfoShort)(JNIEnv *env, jobject o, jint hd, jshort t)
{
	SQLUSMALLINT v = 0;

	info(env, o, hd, t, &v, sizeof v, NULL);
	return (jshort)v;
}

/* 32-bit answers; a USMALLINT answer fills the low half of the zeroed value */
FN(jint, Connection, jniGetInfoInt)(JNIEnv *env, jobject o, jint hd, jshort t)
{
	SQLUINTEGER v = 0;

	info(env, o, hd, t, &v, sizeof v, NULL);
	return (jint)v;
}

FN(void, Connection, jniTransact)(JNIEnv *env, jobject o, jint hd, jshort type)
{
	SQLHANDLE h = H(env, hd);

	if (h)
		chkc(env, o, h, SQLEndTran(SQL_HANDLE_DBC, h, type));
}

FN(jstring, Connection, jniNativeSql)(JNIEnv *env, jobject o, jint hd, jstring sql)
{
	SQLHANDLE h = H(env, hd);
	jsize n = 0;
	SQLWCHAR *in = wstr(env, sql, &n), *out = malloc((2 * n + 1024) * sizeof *out);
	SQLINTEGER len = 0;
	jstring r = NULL;

	if (h && !chkc(env, o, h, SQLNativeSqlW(h, in, n, out, 2 * n + 1024, &len)))
		r = jstr(env, out, len * sizeof *out, (2 * n + 1023) * sizeof *out);
	free(in);
	free(out);
	return r;
}

FN(jint, Connection, jniPrepare)(JNIEnv *env, jobject o, jint hd, jint hs, jstring sql)
{
	SQLHANDLE h = H(env, hs);
	jsize n = 0;
	SQLWCHAR *w = wstr(env, sql, &n);
	SQLSMALLINT np = 0;

	if (h && !chks(env, o, h, SQLPrepareW(h, w, n)))
		chks(env, o, h, SQLNumParams(h, &np));
	free(w);
	return np;
}

/* ---- POLJDBCStatement ---- */

FN(void, Statement, jniFreeStmt)(JNIEnv *env, jobject o, jint hd, jint hs, jshort op)
{
	SQLHANDLE h = H(env, hs);

	if (!h)
		return;
	if (op != SQL_DROP)
		chks(env, o, h, SQLFreeStmt(h, op));
	else if (!chks(env, o, h, SQLFreeHandle(SQL_HANDLE_STMT, h)))
		hdel(hs);
}

/* For option 2 (SQL_NOSCAN) the flag means escape processing on, as setEscapeProcessing passes it */
FN(void, Statement, jniSetStmtOptionBool)(JNIEnv *env, jobject o, jint hd, jint hs, jshort op, jboolean v)
{
	setattr(env, o, hs, 1, op, (SQLPOINTER)(SQLULEN)((v != 0) != (op == SQL_NOSCAN)), 0);
}

FN(void, Statement, jniSetStmtOptionInt)(JNIEnv *env, jobject o, jint hd, jint hs, jshort op, jint v)
{
	setattr(env, o, hs, 1, op, (SQLPOINTER)(SQLLEN)v, 0);
}

FN(void, Statement, jniSetStmtOptionStr)(JNIEnv *env, jobject o, jint hd, jint hs, jshort op, jstring v)
{
	setstr(env, o, hs, 1, op, v);
}

FN(jboolean, Statement, jniGetStmtOptionBool)(JNIEnv *env, jobject o, jint hd, jint hs, jshort op)
{
	return (getnum(env, o, hs, 1, op) != 0) != (op == SQL_NOSCAN);
}

FN(jint, Statement, jniGetStmtOptionInt)(JNIEnv *env, jobject o, jint hd, jint hs, jshort op)
{
	return (jint)getnum(env, o, hs, 1, op);
}

FN(jstring, Statement, jniGetStmtOptionStr)(JNIEnv *env, jobject o, jint hd, jint hs, jshort op)
{
	return getstr(env, o, hs, 1, op);
}

FN(void, Statement, jniExecDirect)(JNIEnv *env, jobject o, jint hd, jint hs, jstring sql)
{
	SQLHANDLE h = H(env, hs);
	jsize n = 0;
	SQLWCHAR *w = wstr(env, sql, &n);

	if (h)
		chks(env, o, h, SQLExecDirectW(h, w, n));
	free(w);
}

FN(void, Statement, jniCancel)(JNIEnv *env, jobject o, jint hd, jint hs)
{
	SQLHANDLE h = H(env, hs);

	if (h)
		chks(env, o, h, SQLCancel(h));
}

FN(jint, Statement, jniRowCount)(JNIEnv *env, jobject o, jint hd, jint hs)
{
	SQLHANDLE h = H(env, hs);
	SQLLEN n = 0;
	SQLSMALLINT c = 0;
	SQLCHAR st[6];
	SQLRETURN rc;

	if (!h)
		return 0;
	if (SQL_SUCCEEDED(SQLNumResultCols(h, &c)) && c > 0)
		return -1; /* the current result is a ResultSet */
	rc = SQLRowCount(h, &n);
	if (rc == SQL_ERROR && SQL_SUCCEEDED(SQLGetDiagRec(SQL_HANDLE_STMT, h, 1, st, NULL, NULL, 0, NULL))
	    && !strcmp((char *)st, "HY010"))
		return -1; /* no result pending */
	chks(env, o, h, rc);
	return (jint)n;
}

FN(jboolean, Statement, jniMoreResults)(JNIEnv *env, jobject o, jint hd, jint hs)
{
	SQLHANDLE h = H(env, hs);
	SQLRETURN rc;

	if (!h)
		return 0;
	rc = SQLMoreResults(h);
	return !chks(env, o, h, rc) && rc != SQL_NO_DATA;
}

FN(void, Statement, jniSetCursorName)(JNIEnv *env, jobject o, jint hd, jint hs, jstring name)
{
	SQLHANDLE h = H(env, hs);
	SQLWCHAR *w = wstr(env, name, NULL);

	if (h)
		chks(env, o, h, SQLSetCursorNameW(h, w, SQL_NTS));
	free(w);
}

FN(jstring, Statement, jniGetCursorName)(JNIEnv *env, jobject o, jint hd, jint hs)
{
	SQLHANDLE h = H(env, hs);
	SQLWCHAR b[256];
	SQLSMALLINT n = 0;

	if (!h || chks(env, o, h, SQLGetCursorNameW(h, b, 256, &n)))
		return NULL;
	return jstr(env, b, n * sizeof *b, sizeof b - 2);
}

/* Always throws: the pending diagnostics of the statement, else of the connection */
FN(void, Statement, jniGetError)(JNIEnv *env, jobject o, jint hd, jint hs)
{
	SQLHANDLE h = hget(hs ? hs : hd);
	jthrowable e = h ? diag(env, hs ? SQL_HANDLE_STMT : SQL_HANDLE_DBC, h, 0) : NULL;

	if (e)
		(*env)->Throw(env, e);
	else
		fail(env, "No error information available");
}

/* ---- POLJDBCPreparedStatement ---- */

static Param *slot(JNIEnv *env, jint pb, jint pn)
{
	PBuf *b = hget(pb);

	if (!b || pn < 1 || pn > b->n) {
		fail(env, "No parameter buffer for this parameter");
		return NULL;
	}
	return &b->p[pn - 1];
}

/*
 * Copies a value into its slot and binds the copy. out registers an output parameter: a slot that
 * holds an input becomes INPUT_OUTPUT and keeps its value and C type; an input bound after an
 * output keeps INPUT_OUTPUT. Slots that return data get at least OUTSIZE bytes; a date or time
 * among them is bound as text, which the driver writes back and mkdt reads.
 * The driver returns an output parameter as text when its input is NULL, and leaves the buffer
 * as it was (length 0) for a NULL result: a NULL input or output slot starts with byte 0xFF.
 */
static void bind(JNIEnv *env, jobject o, jint hs, jint pb, jint pn, int out, SQLSMALLINT ct, int st,
		 SQLULEN cs, SQLSMALLINT dd, const void *val, SQLLEN len, SQLLEN ind)
{
	SQLHANDLE h = H(env, hs);
	Param *p = h ? slot(env, pb, pn) : NULL;
	int hadin, hadout;
	SQLSMALLINT io;
	SQLLEN size;
	char *d, t[48];

	if (!p)
		return;
	hadin = p->io == SQL_PARAM_INPUT || p->io == SQL_PARAM_INPUT_OUTPUT;
	hadout = p->io == SQL_PARAM_OUTPUT || p->io == SQL_PARAM_INPUT_OUTPUT;
	if (st >= SQL_DATE && st <= SQL_TIMESTAMP)
		st += SQL_TYPE_DATE - SQL_DATE;
	if (out && hadin)
		ct = p->ct, val = p->data, len = p->size, ind = p->ind;
	io = out ? (hadin ? SQL_PARAM_INPUT_OUTPUT : SQL_PARAM_OUTPUT)
		 : (hadout ? SQL_PARAM_INPUT_OUTPUT : SQL_PARAM_INPUT);
	if (io != SQL_PARAM_INPUT && ct >= SQL_C_TYPE_DATE && ct <= SQL_C_TYPE_TIMESTAMP)
		len = ind = dttext(t, ct, val), val = t, ct = SQL_C_CHAR;
	if (io != SQL_PARAM_INPUT && cs < p->cs)
		cs = p->cs;
	size = len + 2;
	if (io != SQL_PARAM_INPUT && size < OUTSIZE)
		size = OUTSIZE;
	d = calloc(1, size);
	if (val)
		memcpy(d, val, len);
	else
		d[0] = (char)0xFF;
	free(p->data);
	p->data = d, p->size = size, p->io = io, p->ct = ct, p->cs = cs, p->ind = ind;
	chks(env, o, h, SQLBindParameter(h, pn, io, ct, st, cs, dd, d, size, &p->ind));
}

FN(void, PreparedStatement, jniBindNull)(JNIEnv *env, jobject o, jint hd, jint hs, jint pb, jint pn, jshort st)
{
	bind(env, o, hs, pb, pn, 0, SQL_C_CHAR, st, 1, 0, NULL, 0, SQL_NULL_DATA);
}

#define BINDFIX(Name, jt, ct, t) \
FN(void, PreparedStatement, jniBindData##Name)(JNIEnv *env, jobject o, jint hd, jint hs, jint pb, \
					       jint pn, jt v, jint st, jint sc) \
{ \
	t x = (t)v; \
	bind(env, o, hs, pb, pn, 0, ct, st, 0, sc, &x, sizeof x, sizeof x); \
}

BINDFIX(Bool, jboolean, SQL_C_BIT, unsigned char)
BINDFIX(Byte, jbyte, SQL_C_STINYINT, signed char)
BINDFIX(Short, jshort, SQL_C_SSHORT, SQLSMALLINT)
BINDFIX(Int, jint, SQL_C_SLONG, SQLINTEGER)
BINDFIX(Float, jfloat, SQL_C_FLOAT, SQLREAL)
BINDFIX(Double, jdouble, SQL_C_DOUBLE, SQLDOUBLE)

/* Text; setBigDecimal passes scale 0, so the decimal digits come from the text as well */
static void bindtext(JNIEnv *env, jobject o, jint hs, jint pb, jint pn, jstring s, jint st, jint sc)
{
	SQLLEN n = 0, k = 0;
	char *u = utf8(env, s, &n), *dot = strchr(u, '.');

	while (dot && dot[++k] >= '0' && dot[k] <= '9')
		;
	k = dot ? k - 1 : 0;
	bind(env, o, hs, pb, pn, 0, SQL_C_CHAR, st, n ? n : 1, k > sc ? k : sc, u, n, n);
	free(u);
}

FN(void, PreparedStatement, jniBindDataLong)(JNIEnv *env, jobject o, jint hd, jint hs, jint pb, jint pn,
					     jstring v, jint st, jint sc)
{
	bindtext(env, o, hs, pb, pn, v, st, sc);
}

FN(void, PreparedStatement, jniBindDataNumeric)(JNIEnv *env, jobject o, jint hd, jint hs, jint pb,
						jint pn, jstring v, jint st, jint sc)
{
	bindtext(env, o, hs, pb, pn, v, st, sc);
}

FN(void, PreparedStatement, jniBindDataStr)(JNIEnv *env, jobject o, jint hd, jint hs, jint pb, jint pn,
					    jstring v, jint st, jint sc)
{
	bindtext(env, o, hs, pb, pn, v, st, sc);
}

FN(void, PreparedStatement, jniBindDataBinary)(JNIEnv *env, jobject o, jint hd, jint hs, jint pb, jint pn,
					       jbyteArray v, jint st, jint sc)
{
	jsize n = (*env)->GetArrayLength(env, v);
	jbyte *b = (*env)->GetByteArrayElements(env, v, NULL);

	bind(env, o, hs, pb, pn, 0, SQL_C_BINARY, st, n ? n : 1, sc, b, n, n);
	(*env)->ReleaseByteArrayElements(env, v, b, JNI_ABORT);
}

/* what 0/1/2: a DATE, TIME or TIMESTAMP struct; the fraction is in nanoseconds */
FN(void, PreparedStatement, jniBindDataTimestamp)(JNIEnv *env, jobject o, jint hd, jint hs, jint pb,
						  jint pn, jint what, jint ns, jint s, jint mi, jint h,
						  jint d, jint mo, jint y, jint st)
{
	DATE_STRUCT dt = { y, mo, d };
	TIME_STRUCT tm = { h, mi, s };
	SQL_TIMESTAMP_STRUCT ts = { y, mo, d, h, mi, s, ns };

	if (what == 0)
		bind(env, o, hs, pb, pn, 0, SQL_C_TYPE_DATE, st, 10, 0, &dt, sizeof dt, sizeof dt);
	else if (what == 1)
		bind(env, o, hs, pb, pn, 0, SQL_C_TYPE_TIME, st, 8, 0, &tm, sizeof tm, sizeof tm);
	else
		bind(env, o, hs, pb, pn, 0, SQL_C_TYPE_TIMESTAMP, st, 29, 9, &ts, sizeof ts, sizeof ts);
}

/*
 * Data at execution: ct/st are the C and SQL types, len the declared length. The value pointer
 * is the token da + 1 (kept off NULL), which jniParamData turns back into da.
 */
FN(void, PreparedStatement, jniBindp)(JNIEnv *env, jobject o, jint hd, jint hs, jint pb, jint pn,
				      jshort ct, jshort st, jint len, jint dd, jint da, jint off, jlong ind)
{
	SQLHANDLE h = H(env, hs);
	Param *p = h ? slot(env, pb, pn) : NULL;

	if (!p)
		return;
	free(p->data);
	p->data = NULL, p->size = 0, p->io = SQL_PARAM_INPUT, p->ct = ct, p->cs = len;
	p->ind = ind ? ind : SQL_LEN_DATA_AT_EXEC(len);
	chks(env, o, h, SQLBindParameter(h, pn, SQL_PARAM_INPUT, ct, st, len > 0 ? len : 1, dd,
					 (SQLPOINTER)(intptr_t)(da + 1), 0, &p->ind));
}

/* true iff the driver asks for data-at-execution values */
FN(jboolean, PreparedStatement, jniExecute)(JNIEnv *env, jobject o, jint hd, jint hs)
{
	SQLHANDLE h = H(env, hs);
	SQLRETURN rc;

	if (!h)
		return 0;
	rc = SQLExecute(h);
	return !chks(env, o, h, rc) && rc == SQL_NEED_DATA;
}

FN(jshort, PreparedStatement, jniParamData)(JNIEnv *env, jobject o, jint hd, jint hs, jbooleanArray more)
{
	SQLHANDLE h = H(env, hs);
	SQLPOINTER tok = NULL;
	SQLRETURN rc;
	jboolean m;

	if (!h)
		return 0;
	rc = SQLParamData(h, &tok);
	m = rc == SQL_NEED_DATA;
	(*env)->SetBooleanArrayRegion(env, more, 0, 1, &m);
	if (chks(env, o, h, rc) || !m)
		return 0;
	return (jshort)((intptr_t)tok - 1);
}

static void put(JNIEnv *env, jobject o, jint hs, jbyteArray a, jint len)
{
	SQLHANDLE h = H(env, hs);
	jbyte *b;

	if (!h)
		return;
	if (len < 0) { /* -1 would be SQL_NULL_DATA */
		fail(env, "Negative length of stream data");
		return;
	}
	b = (*env)->GetByteArrayElements(env, a, NULL);
	chks(env, o, h, SQLPutData(h, b, len));
	(*env)->ReleaseByteArrayElements(env, a, b, JNI_ABORT);
}

FN(void, PreparedStatement, jniPutPartialBinary)(JNIEnv *env, jobject o, jint hd, jint hs, jbyteArray a,
						 jint len)
{
	put(env, o, hs, a, len);
}

FN(void, PreparedStatement, jniPutPartialAscii)(JNIEnv *env, jobject o, jint hd, jint hs, jbyteArray a,
						jint len)
{
	put(env, o, hs, a, len);
}

/* Unicode streams are bound as SQL_C_CHAR (jniBindp) */
FN(void, PreparedStatement, jniPutPartialUnicode)(JNIEnv *env, jobject o, jint hd, jint hs, jstring s)
{
	SQLHANDLE h = H(env, hs);
	SQLLEN n = 0;
	char *u = utf8(env, s, &n);

	if (h)
		chks(env, o, h, SQLPutData(h, u, n));
	free(u);
}

/* ---- POLJDBCCallableStatement: output values, converted from the slot's C type ---- */

static Param *oslot(JNIEnv *env, jint pb, jint pn)
{
	Param *p = slot(env, pb, pn);

	if (p && !p->data) {
		fail(env, "The parameter holds no value");
		return NULL;
	}
	if (p && (p->ind == SQL_NULL_DATA
		  || ((p->ct == SQL_C_CHAR || p->ct == SQL_C_BINARY) && p->ind == 0 && p->data[0]))) {
		nullx(env);
		return NULL;
	}
	return p;
}

/* Bytes of data in a slot (a character slot keeps room for its terminator) */
static SQLLEN olen(const Param *p)
{
	return p->ind >= 0 && p->ind <= p->size - 2 ? p->ind : p->size - 2;
}

static int onum(JNIEnv *env, jint pb, jint pn, long long *i, double *d)
{
	Param *p = oslot(env, pb, pn);

	if (!p)
		return 1;
	switch (p->ct) {
	case SQL_C_BIT: *i = *(unsigned char *)p->data; break;
	case SQL_C_STINYINT: *i = *(signed char *)p->data; break;
	case SQL_C_SSHORT: *i = *(SQLSMALLINT *)p->data; break;
	case SQL_C_SLONG: *i = *(SQLINTEGER *)p->data; break;
	case SQL_C_SBIGINT: *i = *(SQLBIGINT *)p->data; break;
	case SQL_C_FLOAT: *d = *(SQLREAL *)p->data; *i = (long long)*d; return 0;
	case SQL_C_DOUBLE: *d = *(SQLDOUBLE *)p->data; *i = (long long)*d; return 0;
	case SQL_C_CHAR:
		*i = strtoll(p->data, NULL, 10);
		*d = strtod(p->data, NULL);
		return 0;
	default:
		fail(env, "The output parameter can not be converted to a number");
		return 1;
	}
	*d = (double)*i;
	return 0;
}

static jstring ostr(JNIEnv *env, jint pb, jint pn)
{
	Param *p = oslot(env, pb, pn);
	long long i = 0;
	double d = 0;
	char t[64];

	if (!p)
		return NULL;
	if (p->ct == SQL_C_CHAR)
		return jutf8(env, p->data, olen(p));
	if (onum(env, pb, pn, &i, &d))
		return NULL;
	if (p->ct == SQL_C_FLOAT || p->ct == SQL_C_DOUBLE)
		snprintf(t, sizeof t, "%.*g", p->ct == SQL_C_FLOAT ? 9 : 17, d);
	else
		snprintf(t, sizeof t, "%lld", i);
	return (*env)->NewStringUTF(env, t);
}

FN(jstring, CallableStatement, jniGetStringOP)(JNIEnv *env, jobject o, jint pb, jint pn)
{
	return ostr(env, pb, pn);
}

FN(jstring, CallableStatement, jniGetLongOP)(JNIEnv *env, jobject o, jint pb, jint pn)
{
	return ostr(env, pb, pn);
}

FN(jstring, CallableStatement, jniGetBigDecimalOP)(JNIEnv *env, jobject o, jint pb, jint pn, jint sc)
{
	return ostr(env, pb, pn);
}

#define GETOP(Name, jt, expr) \
FN(jt, CallableStatement, jniGet##Name##OP)(JNIEnv *env, jobject o, jint pb, jint pn) \
{ \
	long long i = 0; \
	double d = 0; \
	onum(env, pb, pn, &i, &d); \
	return (jt)(expr); \
}

GETOP(Boolean, jboolean, i != 0)
GETOP(Byte, jbyte, i)
GETOP(Short, jshort, i)
GETOP(Int, jint, i)
GETOP(Float, jfloat, d)
GETOP(Double, jdouble, d)

FN(jbyteArray, CallableStatement, jniGetBytesOP)(JNIEnv *env, jobject o, jint pb, jint pn)
{
	Param *p = oslot(env, pb, pn);

	return p ? bytes(env, p->data, olen(p)) : NULL;
}

static jobject odt(JNIEnv *env, jint pb, jint pn, int what)
{
	Param *p = oslot(env, pb, pn);

	return p ? mkdt(env, what, p->ct, p->data) : NULL;
}

FN(jobject, CallableStatement, jniGetDateOP)(JNIEnv *env, jobject o, jint pb, jint pn)
{
	return odt(env, pb, pn, 0);
}

FN(jobject, CallableStatement, jniGetTimeOP)(JNIEnv *env, jobject o, jint pb, jint pn)
{
	return odt(env, pb, pn, 1);
}

FN(jobject, CallableStatement, jniGetTimestampOP)(JNIEnv *env, jobject o, jint pb, jint pn)
{
	return odt(env, pb, pn, 2);
}

FN(void, CallableStatement, jniBindOutParam)(JNIEnv *env, jobject o, jint hd, jint hs, jint pb, jint pn,
					     jint st, jint sc)
{
	bind(env, o, hs, pb, pn, 1, SQL_C_CHAR, st, OUTSIZE - 1, sc, NULL, 0, SQL_NULL_DATA);
}

/* ---- POLJDBCResultSet ---- */

FN(jboolean, ResultSet, jniFetch)(JNIEnv *env, jobject o, jint hd, jint hs)
{
	SQLHANDLE h = H(env, hs);
	SQLRETURN rc;

	if (!h)
		return 0;
	rc = SQLFetch(h);
	return !chks(env, o, h, rc) && rc != SQL_NO_DATA;
}

/* A fixed-size column value; POLJDBCNullException for SQL NULL */
static int getd(JNIEnv *env, jobject o, jint hs, jint col, SQLSMALLINT ct, void *buf)
{
	SQLHANDLE h = H(env, hs);
	SQLLEN ind = 0;
	SQLRETURN rc;

	if (!h)
		return 1;
	rc = SQLGetData(h, col, ct, buf, 0, &ind);
	if (chks(env, o, h, rc))
		return 1;
	if (rc == SQL_NO_DATA) {
		fail(env, "The column has been read");
		return 1;
	}
	if (ind == SQL_NULL_DATA) {
		nullx(env);
		return 1;
	}
	return 0;
}

/* Whether col is the DATA_TYPE column of a catalog result */
static int typecol(jint hs, jint col)
{
	int tc;

	pthread_mutex_lock(&mu);
	tc = hs > 0 && hs < ntab ? tcol[hs] : 0;
	pthread_mutex_unlock(&mu);
	return col == tc;
}

/* The engine's catalog names the plain character types where the data source names its wide ones */
static int plain(int v)
{
	return v == SQL_WCHAR || v == SQL_GUID ? SQL_CHAR : v == SQL_WVARCHAR ? SQL_VARCHAR
	       : v == SQL_WLONGVARCHAR ? SQL_LONGVARCHAR : v;
}

#define GETFIX(Name, jt, ct, t) \
FN(jt, ResultSet, jniGetData##Name)(JNIEnv *env, jobject o, jint hd, jint hs, jint col) \
{ \
	t v = 0; \
	getd(env, o, hs, col, ct, &v); \
	return (jt)(typecol(hs, col) ? plain(v) : v); \
}

GETFIX(Bool, jboolean, SQL_C_BIT, unsigned char)
GETFIX(Byte, jbyte, SQL_C_STINYINT, signed char)
GETFIX(Short, jshort, SQL_C_SSHORT, SQLSMALLINT)
GETFIX(Int, jint, SQL_C_SLONG, SQLINTEGER)
GETFIX(Float, jfloat, SQL_C_FLOAT, SQLREAL)
GETFIX(Double, jdouble, SQL_C_DOUBLE, SQLDOUBLE)

static jobject getdt(JNIEnv *env, jobject o, jint hs, jint col, int what)
{
	static const SQLSMALLINT ct[] = { SQL_C_TYPE_DATE, SQL_C_TYPE_TIME, SQL_C_TYPE_TIMESTAMP };
	SQL_TIMESTAMP_STRUCT t;

	return getd(env, o, hs, col, ct[what], &t) ? NULL : mkdt(env, what, ct[what], &t);
}

FN(jobject, ResultSet, jniGetDataDate)(JNIEnv *env, jobject o, jint hd, jint hs, jint col)
{
	return getdt(env, o, hs, col, 0);
}

FN(jobject, ResultSet, jniGetDataTime)(JNIEnv *env, jobject o, jint hd, jint hs, jint col)
{
	return getdt(env, o, hs, col, 1);
}

FN(jobject, ResultSet, jniGetDataTimestamp)(JNIEnv *env, jobject o, jint hd, jint hs, jint col)
{
	return getdt(env, o, hs, col, 2);
}

/* A whole variable-length value, read piece by piece (NULL after an exception) */
static char *getvar(JNIEnv *env, jobject o, jint hs, jint col, SQLSMALLINT ct, SQLLEN *len)
{
	SQLHANDLE h = H(env, hs);
	SQLLEN size = 4096, n = 0, ind, room;
	int term = ct == SQL_C_WCHAR ? 2 : 0;
	SQLRETURN rc;
	char *b;

	if (!h)
		return NULL;
	b = malloc(size);
	for (;;) {
		ind = 0;
		rc = SQLGetData(h, col, ct, b + n, size - n, &ind);
		room = size - n - term;
		if (rc == SQL_SUCCESS_WITH_INFO && (ind == SQL_NO_TOTAL || ind > room)) {
			n += room; /* truncated: read on */
			b = realloc(b, size *= 2);
			continue;
		}
		if (chks(env, o, h, rc))
			break;
		if (ind == SQL_NULL_DATA && rc != SQL_NO_DATA) {
			nullx(env);
			break;
		}
		if (rc != SQL_NO_DATA || n) {
			*len = n + (rc == SQL_NO_DATA ? 0 : ind);
			return b;
		}
		fail(env, "The column has been read");
		break;
	}
	free(b);
	return NULL;
}

static jstring getstr_col(JNIEnv *env, jobject o, jint hs, jint col)
{
	SQLLEN n = 0;
	char *b = getvar(env, o, hs, col, SQL_C_WCHAR, &n);
	jstring s = b ? jstr(env, b, n, n) : NULL;

	free(b);
	return s;
}

FN(jstring, ResultSet, jniGetDataLong)(JNIEnv *env, jobject o, jint hd, jint hs, jint col);

FN(jstring, ResultSet, jniGetDataStr)(JNIEnv *env, jobject o, jint hd, jint hs, jint col)
{
	if (typecol(hs, col)) /* the number as jniGetDataLong gives it */
		return Java_oracle_pol_poljdbc_POLJDBCResultSet_jniGetDataLong(env, o, hd, hs, col);
	return getstr_col(env, o, hs, col);
}

FN(jstring, ResultSet, jniGetDataLong)(JNIEnv *env, jobject o, jint hd, jint hs, jint col)
{
	SQLBIGINT v = 0;
	char b[24];

	if (getd(env, o, hs, col, SQL_C_SBIGINT, &v))
		return NULL;
	sprintf(b, "%lld", typecol(hs, col) ? plain(v) : (long long)v);
	return (*env)->NewStringUTF(env, b);
}

/* The text as the driver gives it; the caller applies the scale */
FN(jstring, ResultSet, jniGetDataNumeric)(JNIEnv *env, jobject o, jint hd, jint hs, jint col, jint sc)
{
	return getstr_col(env, o, hs, col);
}

FN(jbyteArray, ResultSet, jniGetDataBinary)(JNIEnv *env, jobject o, jint hd, jint hs, jint col)
{
	SQLLEN n = 0;
	char *b = getvar(env, o, hs, col, SQL_C_BINARY, &n);
	jbyteArray a = b ? bytes(env, b, n) : NULL;

	free(b);
	return a;
}

/*
 * The next piece of at most max bytes, a String for SQL_C_WCHAR, else a byte[];
 * POLJDBCNullException at SQL NULL and at the end
 */
static jobject getpart(JNIEnv *env, jobject o, jint hs, jint col, SQLSMALLINT ct, SQLLEN max)
{
	SQLHANDLE h = H(env, hs);
	int term = ct == SQL_C_WCHAR ? 2 : ct == SQL_C_CHAR;
	SQLLEN ind = 0, n;
	SQLRETURN rc;
	jobject r = NULL;
	char *b;

	if (!h)
		return NULL;
	if (max < 0)
		max = 0;
	b = malloc(max + term + 1);
	rc = SQLGetData(h, col, ct, b, max + term, &ind);
	if (rc == SQL_SUCCESS_WITH_INFO || !chks(env, o, h, rc)) {
		n = ind == SQL_NO_TOTAL || ind > max ? max : ind;
		if (rc == SQL_NO_DATA || ind == SQL_NULL_DATA)
			nullx(env);
		else
			r = ct == SQL_C_WCHAR ? jstr(env, b, n, n) : bytes(env, b, n);
	}
	free(b);
	return r;
}

FN(jbyteArray, ResultSet, jniGetPartialAscii)(JNIEnv *env, jobject o, jint hd, jint hs, jint col, jint len)
{
	return getpart(env, o, hs, col, SQL_C_CHAR, len);
}

FN(jstring, ResultSet, jniGetPartialUnicode)(JNIEnv *env, jobject o, jint hd, jint hs, jint col, jint len)
{
	return getpart(env, o, hs, col, SQL_C_WCHAR, len / 2 * 2);
}

FN(jbyteArray, ResultSet, jniGetPartialBinary)(JNIEnv *env, jobject o, jint hd, jint hs, jint col, jint len)
{
	return getpart(env, o, hs, col, SQL_C_BINARY, len);
}

/*
 * The ODBC 2 SQL_COLUMN_* codes, which the driver takes through SQLColAttribute (SQLColAttributes
 * gives SQL_INVALID_HANDLE with it under unixODBC), except 4 PRECISION and 5 SCALE, which it
 * answers in ODBC 3 terms: those are SQLDescribeCol's column size and decimal digits.
 */
static int colattr(JNIEnv *env, jobject o, jint hs, jshort t, jint col, SQLWCHAR *buf, SQLSMALLINT size,
		   SQLSMALLINT *len, SQLLEN *num)
{
	SQLHANDLE h = H(env, hs);

	return !h || chks(env, o, h, SQLColAttributeW(h, col, t, buf, size, len, num));
}

FN(jint, ResultSet, jniColAttributesInt)(JNIEnv *env, jobject o, jint hd, jint hs, jshort t, jint col)
{
	SQLHANDLE h;
	SQLLEN v = 0;
	SQLULEN cs = 0;
	SQLSMALLINT dd = 0;

	if (t != SQL_COLUMN_PRECISION && t != SQL_COLUMN_SCALE) {
		colattr(env, o, hs, t, col, NULL, 0, NULL, &v);
		return (jint)v;
	}
	if ((h = H(env, hs)))
		chks(env, o, h, SQLDescribeColW(h, col, NULL, 0, NULL, NULL, &cs, &dd, NULL));
	return t == SQL_COLUMN_SCALE ? dd : (jint)cs;
}

FN(jstring, ResultSet, jniColAttributesStr)(JNIEnv *env, jobject o, jint hd, jint hs, jshort t, jint col)
{
	SQLWCHAR b[512];
	SQLSMALLINT n = 0;

	return colattr(env, o, hs, t, col, b, sizeof b, &n, NULL) ? NULL : jstr(env, b, n, sizeof b - 2);
}

FN(jint, ResultSet, jniNumResultCols)(JNIEnv *env, jobject o, jint hd, jint hs)
{
	SQLHANDLE h = H(env, hs);
	SQLSMALLINT n = 0;

	if (h)
		chks(env, o, h, SQLNumResultCols(h, &n));
	return n;
}

/*
 * Catalog functions, fn an SQL_API_* number: the statement, the int arguments x, y and z and n
 * string ones (Java null = NULL). tc is the result's DATA_TYPE column (typecol).
 */
#define W(i) w[i], (SQLSMALLINT)(w[i] ? SQL_NTS : 0)

static void cat(JNIEnv *env, jobject o, jint hs, int fn, int tc, int x, int y, int z, int n, ...)
{
	SQLHANDLE h = H(env, hs);
	SQLWCHAR *w[6];
	SQLRETURN rc = SQL_ERROR;
	va_list a;
	int i;

	va_start(a, n);
	for (i = 0; i < n; i++)
		w[i] = wstr(env, va_arg(a, jstring), NULL);
	va_end(a);
	switch (h ? fn : 0) {
	case SQL_API_SQLPROCEDURES: rc = SQLProceduresW(h, W(0), W(1), W(2)); break;
	case SQL_API_SQLPROCEDURECOLUMNS: rc = SQLProcedureColumnsW(h, W(0), W(1), W(2), W(3)); break;
	case SQL_API_SQLTABLES: rc = SQLTablesW(h, W(0), W(1), W(2), W(3)); break;
	case SQL_API_SQLCOLUMNS: rc = SQLColumnsW(h, W(0), W(1), W(2), W(3)); break;
	case SQL_API_SQLCOLUMNPRIVILEGES: rc = SQLColumnPrivilegesW(h, W(0), W(1), W(2), W(3)); break;
	case SQL_API_SQLTABLEPRIVILEGES: rc = SQLTablePrivilegesW(h, W(0), W(1), W(2)); break;
	case SQL_API_SQLSPECIALCOLUMNS:
		rc = SQLSpecialColumnsW(h, x, W(0), W(1), W(2), y, z ? SQL_NULLABLE : SQL_NO_NULLS);
		break;
	case SQL_API_SQLPRIMARYKEYS: rc = SQLPrimaryKeysW(h, W(0), W(1), W(2)); break;
	case SQL_API_SQLFOREIGNKEYS: rc = SQLForeignKeysW(h, W(0), W(1), W(2), W(3), W(4), W(5)); break;
	case SQL_API_SQLGETTYPEINFO: rc = SQLGetTypeInfoW(h, SQL_ALL_TYPES); break;
	case SQL_API_SQLSTATISTICS:
		rc = SQLStatisticsW(h, W(0), W(1), W(2), x ? SQL_INDEX_UNIQUE : SQL_INDEX_ALL,
				    y ? SQL_QUICK : SQL_ENSURE);
		break;
	}
	while (n--)
		free(w[n]);
	if (h && !chks(env, o, h, rc)) {
		pthread_mutex_lock(&mu);
		tcol[hs] = tc;
		pthread_mutex_unlock(&mu);
	}
}

FN(void, ResultSet, jniSQLProcedures)(JNIEnv *env, jobject o, jint hd, jint hs, jstring a, jstring b,
				      jstring c)
{
	cat(env, o, hs, SQL_API_SQLPROCEDURES, 0, 0, 0, 0, 3, a, b, c);
}

FN(void, ResultSet, jniSQLProcedureColumns)(JNIEnv *env, jobject o, jint hd, jint hs, jstring a,
					    jstring b, jstring c, jstring d)
{
	cat(env, o, hs, SQL_API_SQLPROCEDURECOLUMNS, 6, 0, 0, 0, 4, a, b, c, d);
}

FN(void, ResultSet, jniSQLTables)(JNIEnv *env, jobject o, jint hd, jint hs, jstring a, jstring b,
				  jstring c, jstring types)
{
	cat(env, o, hs, SQL_API_SQLTABLES, 0, 0, 0, 0, 4, a, b, c, types ? types : (*env)->NewStringUTF(env,
		"TABLE,VIEW,SYSTEM TABLE,GLOBAL TEMPORARY,LOCAL TEMPORARY,ALIAS,SYNONYM"));
}

FN(void, ResultSet, jniSQLColumns)(JNIEnv *env, jobject o, jint hd, jint hs, jstring a, jstring b,
				   jstring c, jstring d)
{
	cat(env, o, hs, SQL_API_SQLCOLUMNS, 5, 0, 0, 0, 4, a, b, c, d);
}

FN(void, ResultSet, jniSQLColumnPrivileges)(JNIEnv *env, jobject o, jint hd, jint hs, jstring a,
					    jstring b, jstring c, jstring d)
{
	cat(env, o, hs, SQL_API_SQLCOLUMNPRIVILEGES, 0, 0, 0, 0, 4, a, b, c, d);
}

FN(void, ResultSet, jniSQLTablePrivileges)(JNIEnv *env, jobject o, jint hd, jint hs, jstring a,
					   jstring b, jstring c)
{
	cat(env, o, hs, SQL_API_SQLTABLEPRIVILEGES, 0, 0, 0, 0, 3, a, b, c);
}

FN(void, ResultSet, jniSQLSpecialColumns)(JNIEnv *env, jobject o, jint hd, jint hs, jint type, jstring a,
					  jstring b, jstring c, jint scope, jboolean nullable)
{
	cat(env, o, hs, SQL_API_SQLSPECIALCOLUMNS, 3, type, scope, nullable, 3, a, b, c);
}

FN(void, ResultSet, jniSQLPrimaryKeys)(JNIEnv *env, jobject o, jint hd, jint hs, jstring a, jstring b,
				       jstring c)
{
	cat(env, o, hs, SQL_API_SQLPRIMARYKEYS, 0, 0, 0, 0, 3, a, b, c);
}

FN(void, ResultSet, jniSQLForeignKeys)(JNIEnv *env, jobject o, jint hd, jint hs, jstring a, jstring b,
				       jstring c, jstring d, jstring e, jstring f)
{
	cat(env, o, hs, SQL_API_SQLFOREIGNKEYS, 0, 0, 0, 0, 6, a, b, c, d, e, f);
}

FN(void, ResultSet, jniGetTypeInfo)(JNIEnv *env, jobject o, jint hd, jint hs)
{
	cat(env, o, hs, SQL_API_SQLGETTYPEINFO, 2, 0, 0, 0, 0);
}

FN(void, ResultSet, jniStatistics)(JNIEnv *env, jobject o, jint hd, jint hs, jstring a, jstring b,
				   jstring c, jboolean unique, jboolean approximate)
{
	cat(env, o, hs, SQL_API_SQLSTATISTICS, 0, unique, approximate, 0, 3, a, b, c);
}
