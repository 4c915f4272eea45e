CREATE TABLE IF NOT EXISTS articles (id INTEGER PRIMARY KEY, category_id INTEGER, title TEXT, overview TEXT, content TEXT, thumbnail TEXT, images TEXT, video TEXT, audio TEXT, tag TEXT, share_url TEXT, published INTEGER);
CREATE TABLE IF NOT EXISTS articles_playing (id INTEGER PRIMARY KEY, category_id INTEGER, title TEXT, overview TEXT, content TEXT, thumbnail TEXT, images TEXT, video TEXT, audio TEXT, tag TEXT, share_url TEXT, published INTEGER, audioPlaying TEXT);
CREATE TABLE IF NOT EXISTS articles_favorite (id INTEGER PRIMARY KEY, category_id INTEGER, title TEXT, overview TEXT, content TEXT, thumbnail TEXT, images TEXT, video TEXT, audio TEXT, tag TEXT, share_url TEXT, published INTEGER, dt INTEGER);
CREATE TABLE IF NOT EXISTS categories (id INTEGER PRIMARY KEY, name TEXT, color TEXT, ordering INTEGER);
CREATE TABLE IF NOT EXISTS banners (id INTEGER PRIMARY KEY, type TEXT, banner TEXT, url TEXT, category_id INTEGER, ordering INTEGER);
CREATE TABLE IF NOT EXISTS options (name TEXT PRIMARY KEY, value TEXT);
CREATE TABLE IF NOT EXISTS radio (id INTEGER PRIMARY KEY, name TEXT, url TEXT, image TEXT);
