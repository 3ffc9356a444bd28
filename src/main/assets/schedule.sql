-- The bundled schedule database, version 82. GOSQLiteProvider runs each statement (ending with
-- ';' at the end of a line) into schedule_82.sqlite on a fresh install.
CREATE TABLE AppConfiguration (config_key TEXT PRIMARY KEY, value TEXT);
CREATE TABLE MobileHomeScreen (date_start TEXT, feature_url TEXT);
CREATE TABLE Text (id INTEGER PRIMARY KEY, value TEXT);
CREATE TABLE Color (name TEXT PRIMARY KEY, value TEXT);
CREATE TABLE Map (id INTEGER PRIMARY KEY, name TEXT, friend_finder INTEGER);

INSERT INTO AppConfiguration (config_key, value) VALUES
('general_date_start', '2026-03-01'),
('general_date_end', '2026-03-08'),
('discover_sortorder', '0'),
('discover_venue_sortorder', '0'),
('social_media_order', 'twitter,facebook'),
('music_quiz_url', 'https://soundcloud.com/example/sets/quiz'),
('webview_links_samepage_android', 'false'),
('playlist_url', 'https://soundcloud.com/example/sets/playlist'),
('radio_url', 'https://soundcloud.com/example/sets/radio'),
('ticketing_provider_info', '{"url":"https://tickets.example/"}');

INSERT INTO MobileHomeScreen (date_start, feature_url) VALUES
(NULL, 'discover');

INSERT INTO Text (id, value) VALUES
(100001, '1,2'),
(100002, '3,4'),
(100003, 'https://www.example.com/'),
(100004, 'https://www.example.org/'),
(100005, '5'),
(100012, 'https://registration.example/reg'),
(100013, 'attendee.example'),
(102000, 'Photos'),
(102001, 'Videos'),
(102305, 'https://registration.example/redirect?code={qrCode}'),
(106429, 'Venues'),
(106430, 'Artists'),
(106802, 'No notifications'),
(106803, 'Notifications you receive appear here'),
(106804, 'Notifications are off'),
(106805, 'Turn them on in the settings'),
(112, 'Error'),
(132, 'Facebook'),
(133, 'Twitter'),
(134, 'Instagram'),
(502105, 'false'),
(800101, 'My account'),
(800103, 'Manage tickets'),
(813001, 'pt-app-1'),
(813003, '7001'),
(813007, 'Code scanned'),
(813008, 'Your code was scanned'),
(813014, 'fancam-1'),
(813020, 'eventpass-1'),
(813050, 'eventpass'),
(813099, ''),
(900006, 'false'),
(1003706, 'false');

INSERT INTO Color (name, value) VALUES
('text', '#FF212121'),
('text_hint', '#FF757575'),
('transparent', '#00000000'),
('list_cell_pressed', '#FFE0E0E0'),
('button_text', '#FFFFFFFF'),
('button_text_pressed', '#FFE0E0E0'),
('button_background', '#FF1565C0'),
('button_background_pressed', '#FF0D47A1');

INSERT INTO Map (id, name, friend_finder) VALUES
(1, 'Site map', 0);
