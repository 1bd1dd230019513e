-- Schema and rows of src/main/assets/antivirus.db, the virus database that MyApp copies at start
-- and VirusDao reads. The rows are the project's own samples, not a real signature list: each hash
-- is HashUtil.hash (MD5, lowercase hex) of a made-up Signature.toCharsString() value, given beside it.
-- Rebuild from the project root:
--   rm -f src/main/assets/antivirus.db && python3 -c "import sqlite3; c = sqlite3.connect('src/main/assets/antivirus.db'); c.executescript(open('scripts/antivirus.sql').read()); c.close()"
PRAGMA page_size = 1024;
CREATE TABLE virus (hash TEXT PRIMARY KEY NOT NULL, name TEXT NOT NULL);
CREATE TABLE handled (hash TEXT PRIMARY KEY NOT NULL, time INTEGER NOT NULL);
-- 53796e656c696f2073616d706c65207369676e61747572652031
INSERT INTO virus (hash, name) VALUES ('548174cf24d954ef9abbccb76b87924f', 'Android.Trojan.SmsPay.a');
-- 53796e656c696f2073616d706c65207369676e61747572652032
INSERT INTO virus (hash, name) VALUES ('04d04da82ecd952cb635056b5e233946', 'Android.Adware.Popup.b');
-- 53796e656c696f2073616d706c65207369676e61747572652033
INSERT INTO virus (hash, name) VALUES ('915b479975f92dc767124f7e4f30bf4b', 'Android.Spyware.Contacts.c');
