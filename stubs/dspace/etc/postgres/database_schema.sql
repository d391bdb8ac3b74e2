-- Stand-in for a DSpace 1.8 installation: the PostgreSQL schema, written for IRP's jobs from the
-- tables and columns that dspace-api 1.8.1 reads and writes on their paths. Not DSpace's own file.

-- DatabaseManager inserts rows with getnextid('table') over a sequence table_seq
CREATE FUNCTION getnextid(VARCHAR(40)) RETURNS INTEGER AS 'SELECT CAST(nextval($1 || ''_seq'') AS INTEGER)' LANGUAGE SQL;

CREATE SEQUENCE bitstreamformatregistry_seq;
CREATE TABLE bitstreamformatregistry (bitstream_format_id INTEGER PRIMARY KEY, mimetype VARCHAR(256),
  short_description VARCHAR(128) UNIQUE, description TEXT, support_level INTEGER, internal BOOL);
CREATE SEQUENCE fileextension_seq;
CREATE TABLE fileextension (file_extension_id INTEGER PRIMARY KEY,
  bitstream_format_id INTEGER, extension VARCHAR(16));

CREATE SEQUENCE bitstream_seq;
CREATE TABLE bitstream (bitstream_id INTEGER PRIMARY KEY,
  bitstream_format_id INTEGER, name VARCHAR(256), size_bytes BIGINT,
  checksum VARCHAR(64), checksum_algorithm VARCHAR(32), description TEXT, user_format_description TEXT,
  source VARCHAR(256), internal_id VARCHAR(256), deleted BOOL, store_number INTEGER, sequence_id INTEGER);

CREATE SEQUENCE eperson_seq;
CREATE TABLE eperson (eperson_id INTEGER PRIMARY KEY, email VARCHAR(64) UNIQUE, password VARCHAR(64),
  firstname VARCHAR(64), lastname VARCHAR(64), can_log_in BOOL, require_certificate BOOL,
  self_registered BOOL, netid VARCHAR(64) UNIQUE, language VARCHAR(64));

-- groups 0 and 1 are looked up by id: anonymous and administrators
CREATE SEQUENCE epersongroup_seq START 2;
CREATE TABLE epersongroup (eperson_group_id INTEGER PRIMARY KEY, name VARCHAR(256) UNIQUE);
INSERT INTO epersongroup VALUES (0, 'Anonymous');
INSERT INTO epersongroup VALUES (1, 'Administrator');
CREATE SEQUENCE epersongroup2eperson_seq;
CREATE TABLE epersongroup2eperson (id INTEGER PRIMARY KEY,
  eperson_group_id INTEGER, eperson_id INTEGER);
CREATE SEQUENCE group2group_seq;
CREATE TABLE group2group (id INTEGER PRIMARY KEY, parent_id INTEGER, child_id INTEGER);
CREATE SEQUENCE group2groupcache_seq;
CREATE TABLE group2groupcache (id INTEGER PRIMARY KEY, parent_id INTEGER, child_id INTEGER);

CREATE SEQUENCE item_seq;
CREATE TABLE item (item_id INTEGER PRIMARY KEY, submitter_id INTEGER,
  in_archive BOOL, withdrawn BOOL, last_modified TIMESTAMP WITH TIME ZONE, owning_collection INTEGER);
CREATE SEQUENCE bundle_seq;
CREATE TABLE bundle (bundle_id INTEGER PRIMARY KEY, name VARCHAR(16), primary_bitstream_id INTEGER);
CREATE SEQUENCE item2bundle_seq;
CREATE TABLE item2bundle (id INTEGER PRIMARY KEY, item_id INTEGER,
  bundle_id INTEGER);
CREATE SEQUENCE bundle2bitstream_seq;
CREATE TABLE bundle2bitstream (id INTEGER PRIMARY KEY, bundle_id INTEGER,
  bitstream_id INTEGER, bitstream_order INTEGER);

CREATE SEQUENCE metadataschemaregistry_seq;
CREATE TABLE metadataschemaregistry (metadata_schema_id INTEGER PRIMARY KEY,
  namespace VARCHAR(256) UNIQUE, short_id VARCHAR(32) UNIQUE);
CREATE SEQUENCE metadatafieldregistry_seq;
CREATE TABLE metadatafieldregistry (metadata_field_id INTEGER PRIMARY KEY,
  metadata_schema_id INTEGER, element VARCHAR(64),
  qualifier VARCHAR(64), scope_note TEXT);
CREATE SEQUENCE metadatavalue_seq;
CREATE TABLE metadatavalue (metadata_value_id INTEGER PRIMARY KEY, item_id INTEGER,
  metadata_field_id INTEGER, text_value TEXT, text_lang VARCHAR(24),
  place INTEGER, authority VARCHAR(100), confidence INTEGER DEFAULT -1);

CREATE SEQUENCE community_seq;
CREATE TABLE community (community_id INTEGER PRIMARY KEY, name VARCHAR(128), short_description VARCHAR(512),
  introductory_text TEXT, logo_bitstream_id INTEGER, copyright_text TEXT, side_bar_text TEXT, admin INTEGER);
CREATE SEQUENCE collection_seq;
CREATE TABLE collection (collection_id INTEGER PRIMARY KEY, name VARCHAR(128),
  short_description VARCHAR(512), introductory_text TEXT, logo_bitstream_id INTEGER,
  template_item_id INTEGER, provenance_description TEXT, license TEXT, copyright_text TEXT,
  side_bar_text TEXT, workflow_step_1 INTEGER, workflow_step_2 INTEGER, workflow_step_3 INTEGER,
  submitter INTEGER, admin INTEGER);
CREATE SEQUENCE community2community_seq;
CREATE TABLE community2community (id INTEGER PRIMARY KEY, parent_comm_id INTEGER,
  child_comm_id INTEGER);
CREATE SEQUENCE community2collection_seq;
CREATE TABLE community2collection (id INTEGER PRIMARY KEY, community_id INTEGER,
  collection_id INTEGER);
CREATE SEQUENCE collection2item_seq;
CREATE TABLE collection2item (id INTEGER PRIMARY KEY, collection_id INTEGER,
  item_id INTEGER);
-- the browse tables name every community above an item; Item.getCommunities reads the direct ones
CREATE SEQUENCE communities2item_seq;
CREATE TABLE communities2item (id INTEGER PRIMARY KEY, community_id INTEGER,
  item_id INTEGER);
CREATE VIEW community2item AS SELECT community2collection.community_id, collection2item.item_id
  FROM community2collection, collection2item WHERE collection2item.collection_id = community2collection.collection_id;

CREATE SEQUENCE resourcepolicy_seq;
CREATE TABLE resourcepolicy (policy_id INTEGER PRIMARY KEY, resource_type_id INTEGER, resource_id INTEGER,
  action_id INTEGER, eperson_id INTEGER, epersongroup_id INTEGER,
  start_date DATE, end_date DATE);

CREATE SEQUENCE handle_seq;
CREATE TABLE handle (handle_id INTEGER PRIMARY KEY, handle VARCHAR(256) UNIQUE, resource_type_id INTEGER,
  resource_id INTEGER);

CREATE SEQUENCE workspaceitem_seq;
CREATE TABLE workspaceitem (workspace_item_id INTEGER PRIMARY KEY, item_id INTEGER,
  collection_id INTEGER, multiple_titles BOOL, published_before BOOL,
  multiple_files BOOL, stage_reached INTEGER, page_reached INTEGER);
CREATE SEQUENCE epersongroup2workspaceitem_seq;
CREATE TABLE epersongroup2workspaceitem (id INTEGER PRIMARY KEY,
  eperson_group_id INTEGER, workspace_item_id INTEGER);
CREATE SEQUENCE workflowitem_seq;
CREATE TABLE workflowitem (workflow_id INTEGER PRIMARY KEY, item_id INTEGER UNIQUE,
  collection_id INTEGER, state INTEGER, owner INTEGER,
  multiple_titles BOOL, published_before BOOL, multiple_files BOOL);
CREATE SEQUENCE tasklistitem_seq;
CREATE TABLE tasklistitem (tasklist_id INTEGER PRIMARY KEY, eperson_id INTEGER,
  workflow_id INTEGER);
