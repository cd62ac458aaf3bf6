-- What the museum changed after the app's bundled database was made (server only, not in
-- src/main/sql/database.sql): one more news message and one more exhibit, with their images,
-- category and translations. _ts is each row's change time, 2015-04-01 09:00 (1427850000), after
-- the bundled database's timestamp (server.timestampupdate, 1000000000), so the app's first
-- getupdate brings them and the update-log notification shows.

INSERT INTO image (imageid, width, size, size_thumbnail, image_type, _ts) VALUES
 (1111, 620, 30000, 6000, 'place', 1427850000),
 (4004, 700, 30000, 6000, 'message', 1427850000);

-- an exhibit of the gold, silver and bronze gallery (area 3916)
INSERT INTO place (placeid, parentid, placetypeid, title, description, icon_imageid, imageid1, mapid, x, y, r, realx, realy, sequence, symbol, _ts) VALUES
 (3950, 3916, 2, '鹿形金饰', '金片锤揲而成的卧鹿，鹿角卷曲相连，是匈奴贵族的服饰品。', 1111, 1111, 1, 163, 220, 20, 325, 440, 4, '114', 1427850000);

INSERT INTO placecategory (placeid, categoryid, _ts) VALUES
 (3950, 1322, 1427850000);

-- news (info)
INSERT INTO message (messageid, read, messagetype, sender, title, message, created, expoid, imageid, announce, sequence, _ts) VALUES
 (4, 0, 'info', '内蒙古博物院', '鹿形金饰入藏', '<p>新入藏的鹿形金饰即日起在一层金银铜器展区展出。</p>', '2015-04-01 09:00:00', 1, '4004', '2015-04-01', '4', 1427850000);

INSERT INTO translation (original, chinese, english, _ts) VALUES
 ('鹿形金饰', '鹿形金饰', 'Gold Deer Ornament', 1427850000),
 ('金片锤揲而成的卧鹿，鹿角卷曲相连，是匈奴贵族的服饰品。', '金片锤揲而成的卧鹿，鹿角卷曲相连，是匈奴贵族的服饰品。', 'A lying deer hammered from gold sheet, its antlers curling into one another; a dress ornament of the Xiongnu nobility.', 1427850000),
 ('鹿形金饰入藏', '鹿形金饰入藏', 'Gold Deer Ornament Joins the Collection', 1427850000),
 ('<p>新入藏的鹿形金饰即日起在一层金银铜器展区展出。</p>', '<p>新入藏的鹿形金饰即日起在一层金银铜器展区展出。</p>', '<p>The newly acquired gold deer ornament is now on show in the Gold, Silver and Bronze Gallery on 1F.</p>', 1427850000);
