CREATE TABLE events (
    serial INTEGER PRIMARY KEY,
    original_id TEXT NOT NULL,
    parent_serial INTEGER NOT NULL DEFAULT 0,
    category_id INTEGER,
    title TEXT,
    type_short TEXT,
    details_display_type TEXT
);
CREATE TABLE event_fields (
    serial INTEGER NOT NULL,
    name TEXT NOT NULL,
    value TEXT,
    PRIMARY KEY (serial, name)
);
CREATE TABLE categories (
    id INTEGER PRIMARY KEY,
    name TEXT NOT NULL
);
CREATE TABLE favorites (
    object_id TEXT NOT NULL,
    type TEXT NOT NULL,
    subtype TEXT,
    timestamp INTEGER,
    value TEXT,
    synced INTEGER NOT NULL DEFAULT 0,
    PRIMARY KEY (object_id, type)
);
CREATE TABLE registrations (
    event_serial INTEGER PRIMARY KEY,
    done INTEGER NOT NULL DEFAULT 0
);
CREATE TABLE content_files (
    id INTEGER PRIMARY KEY,
    name TEXT NOT NULL,
    content TEXT
);
CREATE TABLE details (
    id INTEGER PRIMARY KEY,
    name TEXT,
    picture_url TEXT,
    picture_big_url TEXT
);
CREATE TABLE details_sections (
    id INTEGER PRIMARY KEY,
    details_id INTEGER NOT NULL,
    header INTEGER NOT NULL DEFAULT 0,
    page_id INTEGER NOT NULL DEFAULT 0,
    position INTEGER NOT NULL DEFAULT 0,
    title TEXT,
    config TEXT
);
