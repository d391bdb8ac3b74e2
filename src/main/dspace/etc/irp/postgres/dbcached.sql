-- IRP: values cached in the database (CachedManager, DBcached)
CREATE SEQUENCE dbcached_seq;
CREATE TABLE dbcached (dbcached_id INTEGER PRIMARY KEY, name VARCHAR(128) UNIQUE, content TEXT,
  cachedtime TIMESTAMP, ext TEXT);
