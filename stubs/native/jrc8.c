/* Stand-in for the replication engine behind oracle.pol.jrc.POLRep8 (library jrc8): it copies
   master tables into snapshot tables between two ODBC data sources (unixODBC). */
/*
 * Each POLRep8 keeps its state in a slot of reps[]; iNativeObject holds the slot number + 1.
 * - snapshotCreate makes the snapshot table from the types of the first colNum columns that
 *   sLocalSelect (run on the master as given; without it SELECT * of the master table) returns,
 *   and copies those rows. A group refresh empties each member's table and copies again.
 * - Each snapshot's definition (owner, table, master query, colNum) is a row of jrc_snapshots
 *   at the snapshot site, so any POLRep8 on that site refreshes or drops it.
 * - The snapshot connection runs without autocommit. Each table is committed when copied;
 *   with long transactions on, a refresh keeps its whole transaction open at the end (status
 *   P_HELD) until progressResume commits it or replicationAbort rolls it back.
 * - A refresh stopped by an error (P_STOPPED) goes on with the same table on replicationResume.
 * - Refreshes are complete, so bRemoveBranches changes nothing; bReadOnly, connectCount and
 *   replMode are ignored; timeOutMS is the login timeout; initialize's log file gets a line per step.
 */
#include <jni.h>
#include <pthread.h>
#include <sql.h>
#include <sqlext.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* error codes of errorInfoGet */
enum { E_OBJECT = 1, E_NOCONN, E_UNKNOWN, E_ODBC, E_STATE, E_COLNUM, E_LOG };
/* progressStatusGet */
enum { P_IDLE, P_DONE, P_HELD, P_STOPPED, P_ABORTED };

typedef struct {
  char *owner, *table;    /* the snapshot table */
  char *select;           /* the master query of its rows (unused in a group member) */
  short colNum;
} Snap;

typedef struct {
  SQLHENV env;
  SQLHDBC master, snap;   /* NULL while closed */
  Snap *group;
  int ngroup;
  int timeOutMS, longTx;
  FILE *log;
  short status;
  int next;               /* the group member a refresh goes on with */
  short errCode;
  char errMsg[512];
} Rep;

static Rep **reps;        /* grown as needed; lk guards it */
static int nreps;
static pthread_mutex_t lk = PTHREAD_MUTEX_INITIALIZER;
static Rep noRep;         /* the error of an object without state */

static jfieldID fid(JNIEnv *e, jobject o)
{
  return (*e)->GetFieldID(e, (*e)->GetObjectClass(e, o), "iNativeObject", "I");
}

static Rep *get(JNIEnv *e, jobject o)
{
  int i = (*e)->GetIntField(e, o, fid(e, o));
  Rep *r;
  pthread_mutex_lock(&lk);
  r = i > 0 && i <= nreps ? reps[i - 1] : NULL;
  pthread_mutex_unlock(&lk);
  return r;
}

static void note(Rep *r, const char *fmt, ...)
{
  va_list ap;
  if (!r->log)
    return;
  va_start(ap, fmt);
  vfprintf(r->log, fmt, ap);
  va_end(ap);
  fputc('\n', r->log);
  fflush(r->log);
}

/* keeps the error and throws POLRepException(this) */
static void fail(JNIEnv *e, jobject o, Rep *r, short code, const char *fmt, ...)
{
  va_list ap;
  jclass c;
  jobject x;
  if (!r)
    r = &noRep;
  va_start(ap, fmt);
  vsnprintf(r->errMsg, sizeof r->errMsg, fmt, ap);
  va_end(ap);
  r->errCode = code;
  note(r, "error %d: %s", code, r->errMsg);
  c = (*e)->FindClass(e, "oracle/pol/jrc/POLRepException");
  x = (*e)->NewObject(e, c, (*e)->GetMethodID(e, c, "<init>", "(Loracle/pol/jrc/POLRep8;)V"), o);
  if (x)
    (*e)->Throw(e, x);
}

static void odbcfail(JNIEnv *e, jobject o, Rep *r, SQLSMALLINT type, SQLHANDLE h, const char *what)
{
  SQLCHAR state[6] = "", msg[400] = "";
  SQLINTEGER nat;
  SQLSMALLINT len;
  SQLGetDiagRec(type, h, 1, state, &nat, msg, sizeof msg, &len);
  fail(e, o, r, E_ODBC, "%s: [%s] %s", what, state, msg);
}

/* a copy of s; "" for null */
static char *str(JNIEnv *e, jstring s)
{
  const char *c;
  char *d;
  if (!s)
    return strdup("");
  c = (*e)->GetStringUTFChars(e, s, NULL);
  d = strdup(c);
  (*e)->ReleaseStringUTFChars(e, s, c);
  return d;
}

static char *qname(char *buf, size_t n, const char *owner, const char *table)
{
  snprintf(buf, n, "%s%s%s", owner, *owner ? "." : "", table);
  return buf;
}

/* runs sql on the snapshot connection with the first n of s's owner, table, select and colNum
   as its parameters; returns the statement, or NULL on failure (and throws, unless what is NULL) */
static SQLHSTMT stmt(JNIEnv *e, jobject o, Rep *r, const char *sql, Snap *s, int n, const char *what)
{
  SQLHSTMT h;
  int i;
  SQLAllocHandle(SQL_HANDLE_STMT, r->snap, &h);
  for (i = 0; i < n; i++) {
    char *v = i == 0 ? s->owner : i == 1 ? s->table : s->select;
    if (i < 3)
      SQLBindParameter(h, i + 1, SQL_PARAM_INPUT, SQL_C_CHAR, SQL_VARCHAR, strlen(v) + 1, 0, v, 0, NULL);
    else
      SQLBindParameter(h, i + 1, SQL_PARAM_INPUT, SQL_C_SSHORT, SQL_SMALLINT, 0, 0, &s->colNum, 0, NULL);
  }
  if (SQL_SUCCEEDED(SQLExecDirect(h, (SQLCHAR *) sql, SQL_NTS)))
    return h;
  if (what)
    odbcfail(e, o, r, SQL_HANDLE_STMT, h, what);
  SQLFreeHandle(SQL_HANDLE_STMT, h);
  return NULL;
}

/* runs sql as stmt does; 1 if it succeeded */
static int exec(JNIEnv *e, jobject o, Rep *r, const char *sql, Snap *s, int n, const char *what)
{
  SQLHSTMT h = stmt(e, o, r, sql, s, n, what);
  if (h)
    SQLFreeHandle(SQL_HANDLE_STMT, h);
  return h != NULL;
}

/* takes the definition of snapshot s out of jrc_snapshots and, with add, puts s in */
static int define(JNIEnv *e, jobject o, Rep *r, Snap *s, int add)
{
  return exec(e, o, r, "DELETE FROM jrc_snapshots WHERE owner = ? AND tbl = ?", s, 2, "snapshot definition")
         && (!add || exec(e, o, r, "INSERT INTO jrc_snapshots VALUES (?, ?, ?, ?)", s, 4,
                          "snapshot definition"));
}

static int endtran(JNIEnv *e, jobject o, Rep *r, SQLSMALLINT how)
{
  if (SQL_SUCCEEDED(SQLEndTran(SQL_HANDLE_DBC, r->snap, how)))
    return 1;
  odbcfail(e, o, r, SQL_HANDLE_DBC, r->snap, how == SQL_COMMIT ? "commit" : "rollback");
  return 0;
}

/* both connections (or the snapshot one) open, and no refresh under way */
static int ready(JNIEnv *e, jobject o, Rep *r, int master)
{
  if (!r->snap || (master && !r->master))
    fail(e, o, r, E_NOCONN, "%s connection not open", r->snap ? "master" : "snapshot");
  else if (r->status == P_HELD || r->status == P_STOPPED)
    fail(e, o, r, E_STATE, "a replication is in progress");
  else
    return 1;
  return 0;
}

/* the data source's type of result column i, as a column definition */
static void coltype(FILE *f, SQLHSTMT s, SQLUSMALLINT i, SQLSMALLINT t, SQLULEN size, SQLSMALLINT dec)
{
  SQLCHAR name[64] = "";
  SQLLEN uns = 0;
  switch (t) {
  case SQL_CHAR: case SQL_WCHAR:
    fprintf(f, "CHAR(%lu)", (unsigned long) size); break;
  case SQL_VARCHAR: case SQL_WVARCHAR:
    fprintf(f, "VARCHAR(%lu)", (unsigned long) size); break;
  case SQL_BINARY:
    fprintf(f, "BINARY(%lu)", (unsigned long) size); break;
  case SQL_VARBINARY:
    fprintf(f, "VARBINARY(%lu)", (unsigned long) size); break;
  case SQL_DECIMAL: case SQL_NUMERIC:
    fprintf(f, "DECIMAL(%lu,%d)", (unsigned long) size, dec); break;
  default:
    SQLColAttribute(s, i, SQL_DESC_TYPE_NAME, name, sizeof name, NULL, NULL);
    fputs((char *) name, f);
    if ((t == SQL_TYPE_TIMESTAMP || t == SQL_TYPE_TIME) && dec > 0)
      fprintf(f, "(%d)", dec);
    if (t == SQL_TINYINT || t == SQL_SMALLINT || t == SQL_INTEGER || t == SQL_BIGINT) {
      SQLColAttribute(s, i, SQL_DESC_UNSIGNED, NULL, 0, NULL, &uns);
      fputs(uns == SQL_TRUE ? " UNSIGNED" : "", f);
    }
  }
}

typedef struct {
  char *buf;
  size_t cap;
  SQLLEN ind;
  SQLSMALLINT ctype;
} Col;

/* reads column i of the fetched row into c, in parts as long as it takes */
static int getcol(SQLHSTMT s, SQLUSMALLINT i, Col *c)
{
  size_t len = 0, pad = c->ctype == SQL_C_CHAR;
  SQLLEN n;
  for (;;) {
    if (c->cap - len < 256)
      c->buf = realloc(c->buf, c->cap = c->cap * 2 + 256);
    if (!SQL_SUCCEEDED(SQLGetData(s, i, c->ctype, c->buf + len, c->cap - len, &n)))
      return 0;
    if (n == SQL_NULL_DATA) {
      c->ind = SQL_NULL_DATA;
      return 1;
    }
    if (n != SQL_NO_TOTAL && (size_t) n + pad <= c->cap - len)
      break;
    len = c->cap - pad;
  }
  c->ind = len + n;
  return 1;
}

/* the master query of snapshot s from jrc_snapshots (to free), or NULL if it has none */
static char *find(JNIEnv *e, jobject o, Rep *r, Snap *s)
{
  Col c = { NULL, 0, 0, SQL_C_CHAR };
  SQLHSTMT h = stmt(e, o, r, "SELECT master_query FROM jrc_snapshots WHERE owner = ? AND tbl = ?", s, 2, NULL);
  int ok = h && SQL_SUCCEEDED(SQLFetch(h)) && getcol(h, 1, &c);
  if (h)
    SQLFreeHandle(SQL_HANDLE_STMT, h);
  if (!ok)
    free(c.buf);
  return ok ? c.buf : NULL;
}

/* copies the first colNum columns of the rows of select (on the master) into the snapshot
   table name; create: makes that table first and puts create in jrc_snapshots, else empties it first */
static int copy(JNIEnv *e, jobject o, Rep *r, const char *select, const char *name, short colNum,
                Snap *create)
{
  SQLHSTMT ms, ss;
  SQLSMALLINT n, i, t, dec, nul, nl;
  SQLULEN size;
  SQLCHAR cname[256], q[4] = "";
  SQLRETURN rc;
  Col *c = NULL;
  char *ddl = NULL, *ins = NULL, sql[600];
  size_t ld, li;
  FILE *fd, *fi;
  int ok = 0, made = 0, rows = 0;

  SQLAllocHandle(SQL_HANDLE_STMT, r->master, &ms);
  SQLAllocHandle(SQL_HANDLE_STMT, r->snap, &ss);
  if (!SQL_SUCCEEDED(SQLExecDirect(ms, (SQLCHAR *) select, SQL_NTS))) {
    odbcfail(e, o, r, SQL_HANDLE_STMT, ms, "master select");
    goto out;
  }
  SQLNumResultCols(ms, &n);
  if (colNum < 1 || colNum > n) {
    fail(e, o, r, E_COLNUM, "colNum %d: the master rows of %s have %d columns", colNum, name, n);
    goto out;
  }
  c = calloc(colNum, sizeof *c);
  fd = open_memstream(&ddl, &ld);
  fi = open_memstream(&ins, &li);
  SQLGetInfo(r->snap, SQL_IDENTIFIER_QUOTE_CHAR, q, sizeof q, NULL);
  fprintf(fd, "CREATE TABLE %s (", name);
  fprintf(fi, "INSERT INTO %s (", name);
  for (i = 1; i <= colNum; i++) {
    SQLDescribeCol(ms, i, cname, sizeof cname, &nl, &t, &size, &dec, &nul);
    c[i - 1].ctype = t == SQL_BINARY || t == SQL_VARBINARY || t == SQL_LONGVARBINARY ? SQL_C_BINARY
                     : t == SQL_REAL ? SQL_C_FLOAT
                     : t == SQL_FLOAT || t == SQL_DOUBLE ? SQL_C_DOUBLE : SQL_C_CHAR;
    fprintf(fd, "%s%s%s%s ", i > 1 ? ", " : "", q, cname, q);
    coltype(fd, ms, i, t, size, dec);
    fputs(nul == SQL_NO_NULLS ? " NOT NULL" : "", fd);
    fprintf(fi, "%s%s%s%s", i > 1 ? ", " : "", q, cname, q);
  }
  fputs(")", fd);
  fputs(") VALUES (?", fi);
  for (i = 2; i <= colNum; i++)
    fputs(", ?", fi);
  fputs(")", fi);
  fclose(fd);
  fclose(fi);

  snprintf(sql, sizeof sql, "DELETE FROM %s", name);
  if (!exec(e, o, r, create ? ddl : sql, NULL, 0, create ? "snapshot create" : "snapshot empty"))
    goto out;
  made = create != NULL;
  if (!SQL_SUCCEEDED(SQLPrepare(ss, (SQLCHAR *) ins, SQL_NTS))) {
    odbcfail(e, o, r, SQL_HANDLE_STMT, ss, "snapshot insert");
    goto out;
  }
  while (SQL_SUCCEEDED(rc = SQLFetch(ms))) {
    for (i = 0; i < colNum; i++) {
      if (!getcol(ms, i + 1, &c[i])) {
        odbcfail(e, o, r, SQL_HANDLE_STMT, ms, "master fetch");
        goto out;
      }
      if (!SQL_SUCCEEDED(SQLBindParameter(ss, i + 1, SQL_PARAM_INPUT, c[i].ctype,
                                          c[i].ctype == SQL_C_CHAR ? SQL_VARCHAR
                                          : c[i].ctype == SQL_C_BINARY ? SQL_VARBINARY : SQL_DOUBLE,
                                          c[i].ind > 0 ? c[i].ind : 1, 0, c[i].buf, c[i].cap, &c[i].ind)))
        break;
    }
    if (i < colNum || !SQL_SUCCEEDED(SQLExecute(ss))) {
      odbcfail(e, o, r, SQL_HANDLE_STMT, ss, "snapshot insert");
      goto out;
    }
    rows++;
  }
  if (rc != SQL_NO_DATA)
    odbcfail(e, o, r, SQL_HANDLE_STMT, ms, "master fetch");
  else if (!create || define(e, o, r, create, 1)) {
    ok = 1;
    note(r, "%s: %d rows", name, rows);
  }
out:
  SQLFreeHandle(SQL_HANDLE_STMT, ms);
  SQLFreeHandle(SQL_HANDLE_STMT, ss);
  if (!ok && made) {
    SQLEndTran(SQL_HANDLE_DBC, r->snap, SQL_ROLLBACK);
    snprintf(sql, sizeof sql, "DROP TABLE %s", name);
    exec(e, o, r, sql, NULL, 0, NULL);
  }
  for (i = 0; c && i < colNum; i++)
    free(c[i].buf);
  free(c);
  free(ddl);
  free(ins);
  return ok;
}

/* refreshes the group from member r->next on */
static void run(JNIEnv *e, jobject o, Rep *r)
{
  char name[512];
  for (; r->next < r->ngroup; r->next++) {
    Snap *m = &r->group[r->next];
    char *select = find(e, o, r, m);
    int ok;
    qname(name, sizeof name, m->owner, m->table);
    if (!select)
      fail(e, o, r, E_UNKNOWN, "no snapshot %s", name);
    ok = select && copy(e, o, r, select, name, m->colNum, NULL)
         && (r->longTx || endtran(e, o, r, SQL_COMMIT));
    free(select);
    if (!ok) {
      if (!r->longTx)
        SQLEndTran(SQL_HANDLE_DBC, r->snap, SQL_ROLLBACK);
      r->status = P_STOPPED;
      return;
    }
  }
  r->status = r->longTx ? P_HELD : P_DONE;
  note(r, "refresh %s", r->longTx ? "held" : "done");
}

static void refresh(JNIEnv *e, jobject o)
{
  Rep *r = get(e, o);
  if (!ready(e, o, r, 1))
    return;
  r->next = 0;
  run(e, o, r);
}

static void abort_(Rep *r)
{
  if (r->snap)
    SQLEndTran(SQL_HANDLE_DBC, r->snap, SQL_ROLLBACK);
  r->status = P_ABORTED;
  note(r, "replication aborted");
}

static void open_(JNIEnv *e, jobject o, int snap, jstring addr, jstring user, jstring pwd)
{
  Rep *r = get(e, o);
  SQLHDBC *dbc = snap ? &r->snap : &r->master;
  const char *side = snap ? "snapshot" : "master";
  char *a, *u, *p;
  if (*dbc) {
    fail(e, o, r, E_STATE, "%s connection already open", side);
    return;
  }
  a = str(e, addr);
  u = str(e, user);
  p = str(e, pwd);
  SQLAllocHandle(SQL_HANDLE_DBC, r->env, dbc);
  if (r->timeOutMS > 0)
    SQLSetConnectAttr(*dbc, SQL_ATTR_LOGIN_TIMEOUT, (SQLPOINTER) (SQLULEN) ((r->timeOutMS + 999) / 1000), 0);
  if (SQL_SUCCEEDED(SQLConnect(*dbc, (SQLCHAR *) a, SQL_NTS, (SQLCHAR *) u, SQL_NTS, (SQLCHAR *) p, SQL_NTS))) {
    if (snap)
      SQLSetConnectAttr(*dbc, SQL_ATTR_AUTOCOMMIT, (SQLPOINTER) SQL_AUTOCOMMIT_OFF, 0);
    note(r, "%s connection open: %s", side, a);
  } else {
    odbcfail(e, o, r, SQL_HANDLE_DBC, *dbc, side);
    SQLFreeHandle(SQL_HANDLE_DBC, *dbc);
    *dbc = NULL;
  }
  free(a);
  free(u);
  free(p);
}

static void close_(JNIEnv *e, jobject o, int snap)
{
  Rep *r = get(e, o);
  SQLHDBC *dbc = snap ? &r->snap : &r->master;
  if (!*dbc) {
    fail(e, o, r, E_NOCONN, "%s connection not open", snap ? "snapshot" : "master");
    return;
  }
  if (r->status == P_HELD || r->status == P_STOPPED)
    abort_(r);
  if (snap)
    SQLEndTran(SQL_HANDLE_DBC, *dbc, SQL_ROLLBACK);
  SQLDisconnect(*dbc);
  SQLFreeHandle(SQL_HANDLE_DBC, *dbc);
  *dbc = NULL;
  note(r, "%s connection closed", snap ? "snapshot" : "master");
}

JNIEXPORT void JNICALL Java_oracle_pol_jrc_POLRep8_masterConnectionOpen
  (JNIEnv *e, jobject o, jstring addr, jstring user, jstring pwd)
{
  open_(e, o, 0, addr, user, pwd);
}

JNIEXPORT void JNICALL Java_oracle_pol_jrc_POLRep8_snapshotConnectionOpen
  (JNIEnv *e, jobject o, jstring addr, jstring user, jstring pwd)
{
  open_(e, o, 1, addr, user, pwd);
}

JNIEXPORT void JNICALL Java_oracle_pol_jrc_POLRep8_masterConnectionClose(JNIEnv *e, jobject o)
{
  close_(e, o, 0);
}

JNIEXPORT void JNICALL Java_oracle_pol_jrc_POLRep8_snapshotConnectionClose(JNIEnv *e, jobject o)
{
  close_(e, o, 1);
}

JNIEXPORT void JNICALL Java_oracle_pol_jrc_POLRep8_snapshotCreate
  (JNIEnv *e, jobject o, jstring mOwner, jstring mTable, jstring sOwner, jstring sTable,
   jstring localSelect, jboolean readOnly, jshort colNum)
{
  Rep *r = get(e, o);
  Snap s;
  char *mo, *mt, name[512], sql[600];
  if (!ready(e, o, r, 1))
    return;
  s.owner = str(e, sOwner);
  s.table = str(e, sTable);
  s.select = str(e, localSelect);
  s.colNum = colNum;
  if (!*s.select) {
    mo = str(e, mOwner);
    mt = str(e, mTable);
    free(s.select);
    snprintf(sql, sizeof sql, "SELECT * FROM %s", qname(name, sizeof name, mo, mt));
    s.select = strdup(sql);
    free(mo);
    free(mt);
  }
  qname(name, sizeof name, s.owner, s.table);
  if (exec(e, o, r, "CREATE TABLE IF NOT EXISTS jrc_snapshots (owner VARCHAR(128) NOT NULL,"
           " tbl VARCHAR(128) NOT NULL, master_query VARCHAR(4000) NOT NULL, col_num SMALLINT NOT NULL)",
           NULL, 0, "snapshot definitions")
      && copy(e, o, r, s.select, name, colNum, &s))
    endtran(e, o, r, SQL_COMMIT);
  free(s.owner);
  free(s.table);
  free(s.select);
}

JNIEXPORT void JNICALL Java_oracle_pol_jrc_POLRep8_snapshotDrop
  (JNIEnv *e, jobject o, jstring sOwner, jstring sTable)
{
  Rep *r = get(e, o);
  Snap s;
  char name[512], sql[600];
  int k;
  if (!ready(e, o, r, 0))
    return;
  s.owner = str(e, sOwner);
  s.table = str(e, sTable);
  s.select = find(e, o, r, &s);
  qname(name, sizeof name, s.owner, s.table);
  snprintf(sql, sizeof sql, "DROP TABLE %s", name);
  if (!s.select)
    fail(e, o, r, E_UNKNOWN, "no snapshot %s", name);
  else if (exec(e, o, r, sql, NULL, 0, "snapshot drop") && define(e, o, r, &s, 0)
           && endtran(e, o, r, SQL_COMMIT)) {
    for (k = r->ngroup; k-- > 0;)   /* out of the group too */
      if (!strcmp(r->group[k].owner, s.owner) && !strcmp(r->group[k].table, s.table)) {
        free(r->group[k].owner);
        free(r->group[k].table);
        memmove(&r->group[k], &r->group[k + 1], (--r->ngroup - k) * sizeof *r->group);
      }
    note(r, "%s dropped", name);
  }
  SQLEndTran(SQL_HANDLE_DBC, r->snap, SQL_ROLLBACK);   /* what a failure left open */
  free(s.owner);
  free(s.table);
  free(s.select);
}

JNIEXPORT void JNICALL Java_oracle_pol_jrc_POLRep8_snapshotGroupRefresh
  (JNIEnv *e, jobject o, jboolean removeBranches)
{
  refresh(e, o);
}

JNIEXPORT void JNICALL Java_oracle_pol_jrc_POLRep8_snapshotGroupAdd
  (JNIEnv *e, jobject o, jstring sOwner, jstring sTable, jshort colNum)
{
  Rep *r = get(e, o);
  r->group = realloc(r->group, (r->ngroup + 1) * sizeof *r->group);
  r->group[r->ngroup].owner = str(e, sOwner);
  r->group[r->ngroup].table = str(e, sTable);
  r->group[r->ngroup++].colNum = colNum;
}

static void reset(Rep *r)
{
  while (r->ngroup > 0) {
    r->ngroup--;
    free(r->group[r->ngroup].owner);
    free(r->group[r->ngroup].table);
  }
}

JNIEXPORT void JNICALL Java_oracle_pol_jrc_POLRep8_snapshotGroupReset(JNIEnv *e, jobject o)
{
  reset(get(e, o));
}

JNIEXPORT void JNICALL Java_oracle_pol_jrc_POLRep8_initialize
  (JNIEnv *e, jobject o, jshort connectCount, jint timeOutMS, jint replMode, jstring logFile)
{
  Rep *r = get(e, o);
  char *l = str(e, logFile);
  FILE *f = NULL;
  if (*l && !(f = fopen(l, "a")))
    fail(e, o, r, E_LOG, "cannot open log file %s", l);
  else {
    if (r->log)
      fclose(r->log);
    r->log = f;
    r->timeOutMS = timeOutMS;
    note(r, "initialize: connectCount %d, timeOutMS %d, replMode %d", connectCount, timeOutMS, replMode);
  }
  free(l);
}

JNIEXPORT void JNICALL Java_oracle_pol_jrc_POLRep8_longTransactionEnable
  (JNIEnv *e, jobject o, jboolean mode)
{
  Rep *r = get(e, o);
  r->longTx = mode;
  note(r, "long transactions %s", mode ? "on" : "off");
}

JNIEXPORT void JNICALL Java_oracle_pol_jrc_POLRep8_replicationResume(JNIEnv *e, jobject o)
{
  Rep *r = get(e, o);
  if (r->status != P_STOPPED)
    fail(e, o, r, E_STATE, "no stopped replication to resume");
  else
    run(e, o, r);
}

JNIEXPORT void JNICALL Java_oracle_pol_jrc_POLRep8_replicationAbort(JNIEnv *e, jobject o)
{
  Rep *r = get(e, o);
  if (r->status != P_HELD && r->status != P_STOPPED)
    fail(e, o, r, E_STATE, "no replication in progress");
  else
    abort_(r);
}

JNIEXPORT jboolean JNICALL Java_oracle_pol_jrc_POLRep8_replicationProgressGet(JNIEnv *e, jobject o)
{
  Rep *r = get(e, o);
  return r->status == P_HELD || r->status == P_STOPPED;
}

JNIEXPORT jshort JNICALL Java_oracle_pol_jrc_POLRep8_progressStatusGet(JNIEnv *e, jobject o)
{
  return get(e, o)->status;
}

JNIEXPORT void JNICALL Java_oracle_pol_jrc_POLRep8_progressResume(JNIEnv *e, jobject o)
{
  Rep *r = get(e, o);
  if (r->status != P_HELD)
    fail(e, o, r, E_STATE, "no held replication to commit");
  else if (endtran(e, o, r, SQL_COMMIT)) {
    r->status = P_DONE;
    note(r, "refresh committed");
  }
}

JNIEXPORT void JNICALL Java_oracle_pol_jrc_POLRep8_replicationReceive(JNIEnv *e, jobject o)
{
  refresh(e, o);
}

JNIEXPORT jobject JNICALL Java_oracle_pol_jrc_POLRep8_errorInfoGet(JNIEnv *e, jobject o)
{
  Rep *r = get(e, o);
  jclass c = (*e)->FindClass(e, "oracle/pol/jrc/POLRepError");
  if (!r)
    r = &noRep;
  return (*e)->NewObject(e, c, (*e)->GetMethodID(e, c, "<init>", "(SLjava/lang/String;)V"),
                         r->errCode, (*e)->NewStringUTF(e, r->errMsg));
}

JNIEXPORT void JNICALL Java_oracle_pol_jrc_POLRep8_createNativeObject(JNIEnv *e, jobject o)
{
  Rep *r = calloc(1, sizeof *r);
  int i = 0;
  pthread_mutex_lock(&lk);
  while (i < nreps && reps[i])
    i++;
  if (i == nreps)
    reps = realloc(reps, ++nreps * sizeof *reps);
  reps[i] = r;
  pthread_mutex_unlock(&lk);
  SQLAllocHandle(SQL_HANDLE_ENV, SQL_NULL_HANDLE, &r->env);
  SQLSetEnvAttr(r->env, SQL_ATTR_ODBC_VERSION, (SQLPOINTER) SQL_OV_ODBC3, 0);
  (*e)->SetIntField(e, o, fid(e, o), i + 1);
}

JNIEXPORT void JNICALL Java_oracle_pol_jrc_POLRep8_destroyNativeObject(JNIEnv *e, jobject o)
{
  Rep *r = get(e, o);
  if (!r)
    return;
  if (r->master)
    close_(e, o, 0);
  if (r->snap)
    close_(e, o, 1);
  reset(r);
  free(r->group);
  if (r->log)
    fclose(r->log);
  SQLFreeHandle(SQL_HANDLE_ENV, r->env);
  pthread_mutex_lock(&lk);
  reps[(*e)->GetIntField(e, o, fid(e, o)) - 1] = NULL;
  pthread_mutex_unlock(&lk);
  (*e)->SetIntField(e, o, fid(e, o), 0);
  free(r);
}
