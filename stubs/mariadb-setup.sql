-- Test data sources for the JDBC driver (poltest) and the replication master (polmaster).
-- Run as the server's root: mysql < stubs/mariadb-setup.sql (it may run again).
CREATE DATABASE IF NOT EXISTS poltest;
CREATE DATABASE IF NOT EXISTS polmaster;
CREATE USER IF NOT EXISTS 'pol'@'localhost' IDENTIFIED BY 'pol';
CREATE USER IF NOT EXISTS 'pol'@'127.0.0.1' IDENTIFIED BY 'pol';
GRANT ALL ON poltest.* TO 'pol'@'localhost';
GRANT ALL ON poltest.* TO 'pol'@'127.0.0.1';
GRANT ALL ON polmaster.* TO 'pol'@'localhost';
GRANT ALL ON polmaster.* TO 'pol'@'127.0.0.1';
-- the catalog table that DatabaseMetaData.getSchemas reads
CREATE TABLE IF NOT EXISTS poltest.POL__SCHEMATA (name VARCHAR(128) PRIMARY KEY);
INSERT IGNORE INTO poltest.POL__SCHEMATA VALUES ('poltest');
