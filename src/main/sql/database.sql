-- Schema expected of res/raw/database, the SQLite file that MyDatabase copies to database.sqlite and database_local.sqlite (31 tables); PRAGMA user_version must stay 1 (MyConst.DATABASE_VERSION).
PRAGMA user_version = 1;
CREATE TABLE server (serverid INTEGER PRIMARY KEY NOT NULL, servername VARCHAR, hostname VARCHAR, port INTEGER DEFAULT 443, ssl BOOL NOT NULL DEFAULT 1, timestampdelete VARCHAR DEFAULT 1000000000, timestamp_upload_collect VARCHAR DEFAULT 1000000000, timestampupdate VARCHAR DEFAULT 1000000000, timestampupload VARCHAR DEFAULT 1000000000, priority INTEGER);
CREATE TABLE place (placeid INTEGER PRIMARY KEY NOT NULL, parentid INT, placetypeid INT, title VARCHAR(255), subtitle VARCHAR(255), description TEXT, description2 TEXT, icon_imageid INT, imageid1 INT, imageid2 INT, imageid3 INT, imageid4 INT, imageid5 INT, imageid6 INT, provider VARCHAR(255), simple_page BOOLEAN NOT NULL DEFAULT 0, vote FLOAT, mapid INT, x INT, y INT, r INT, realx INTEGER, realy INTEGER, realx1 INTEGER, realx2 INTEGER, realy1 INTEGER, realy2 INTEGER, collect BOOLEAN NOT NULL DEFAULT 0, sequence INT, symbol VARCHAR(255));
CREATE TABLE placetype (placetypeid INTEGER PRIMARY KEY NOT NULL, placetype VARCHAR(255), mapicon_imageid INT);
CREATE TABLE placecategory (placeid INT NOT NULL, categoryid INT);
CREATE TABLE category (categoryid INTEGER PRIMARY KEY NOT NULL, category VARCHAR, created DATETIME);
CREATE TABLE translation (id INTEGER PRIMARY KEY NOT NULL, original VARCHAR, english TEXT, chinese TEXT, hungarian TEXT);
CREATE TABLE image (imageid INTEGER PRIMARY KEY NOT NULL, width INTEGER, size INTEGER, size_thumbnail INTEGER, image_type TEXT);
CREATE TABLE file (fileid INTEGER PRIMARY KEY NOT NULL, placeid INT, title VARCHAR(255), file_type VARCHAR(255), parameter VARCHAR(255));
CREATE TABLE panorama (panoramaid INT NOT NULL PRIMARY KEY, placeid INT, title VARCHAR(255), title_eng VARCHAR(255), imageid_equirect INT, sequence INT);
CREATE TABLE map (mapid INTEGER PRIMARY KEY NOT NULL, bgcolor TEXT, parent_mapid, floorid INTEGER, map_imageid INTEGER, heatmap_imageid INTEGER, angle FLOAT, width INTEGER, height INTEGER, width_mobile INTEGER, height_mobile INTEGER, distance DOUBLE, shrinktimes DOUBLE, created DATETIME, floorname TEXT, floor TEXT, expoid TEXT, buildingname TEXT, sequence INTEGER);
CREATE TABLE mapslice (mapsliceid INTEGER PRIMARY KEY, mapid INTEGER NOT NULL, imageid INTEGER, col INTEGER, row INTEGER, level INTEGER, width INTEGER, height INTEGER, UNIQUE(mapid,col,row,level));
CREATE TABLE hotspot (hotspotid INTEGER PRIMARY KEY NOT NULL, mapid_from INTEGER, realx INTEGER, realy INTEGER, realr INTEGER, x INTEGER, y INTEGER, r INTEGER, mapid_to INTEGER, realx2 INTEGER, realy2 INTEGER, realr2 INTEGER, x2 INTEGER, y2 INTEGER, r2 INTEGER);
CREATE TABLE message (messageid INTEGER PRIMARY KEY NOT NULL, read DEFAULT 0, messagetype VARCHAR, sender VARCHAR, title VARCHAR, message TEXT, created DATETIME, expoid INTEGER, imageid TEXT, announce DATETIME, domainid INTEGER, sequence TEXT, updatetime DATETIME DEFAULT CURRENT_TIMESTAMP);
CREATE TABLE question (questionid INTEGER PRIMARY KEY NOT NULL, placeid INT, sequence INT, show INT, `right` INT, question TEXT, type VARCHAR(255), questiontype VARCHAR(255), imageid INT, reply VARCHAR(255), reply1 VARCHAR(255), reply2 VARCHAR(255), reply3 VARCHAR(255), reply4 VARCHAR(255), reply5 VARCHAR(255), reply6 VARCHAR(255), reply7 VARCHAR(255), reply8 VARCHAR(255));
CREATE TABLE tour (tourid INT NOT NULL PRIMARY KEY, title VARCHAR(255), description TEXT, imageid INT);
CREATE TABLE tourstop (tourstopid INT NOT NULL, tourid INT, placeid INT, sequence INT, PRIMARY KEY (tourstopid, sequence));
CREATE TABLE hotline (hotlineid INTEGER PRIMARY KEY NOT NULL, name VARCHAR(255), phone1 VARCHAR(50), phone2 VARCHAR(50), email VARCHAR(255), address VARCHAR(255), website VARCHAR(255), lat VARCHAR(30), lon VARCHAR(30), info TEXT);
CREATE TABLE ar (arid INT NOT NULL, title VARCHAR(255), hostplaceid INT, targetplaceid INT, tagimageid1 INT, tagimageid2 INT, tagimageid3 INT, tagimageid4 INT, showimageid INT, showimageid2 INT, sequence INT, treasure BOOLEAN NOT NULL DEFAULT 0, `use` BOOLEAN NOT NULL DEFAULT 0, success BOOLEAN NOT NULL DEFAULT 0, upload_success BOOLEAN NOT NULL DEFAULT 0, PRIMARY KEY (arid, hostplaceid, targetplaceid, treasure));
CREATE TABLE beacon (beaconid INTEGER PRIMARY KEY NOT NULL, uuid TEXT, placeid INTEGER, dbcorrection BOOL, major INTEGER, minor INTEGER, mapid INTEGER, x INTEGER, y INTEGER, r INTEGER);
CREATE TABLE beacon_postion (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, uuid TEXT, meter DOUBLE, timestamp DATETIME DEFAULT CURRENT_TIMESTAMP, lasttime DATETIME DEFAULT CURRENT_TIMESTAMP);
CREATE TABLE photowall (photoid INT NOT NULL, imageid INT, width INT, height INT);
CREATE TABLE emergency (applyid INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, message TEXT, sender TEXT);
CREATE TABLE feedback (feedbackid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, placeid INT, feedback TEXT, created DATETIME);
CREATE TABLE upload_question (questionid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, reply TEXT, correct TEXT, created DATETIME);
CREATE TABLE upload_collect (collect_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, timestamp TEXT, collect INTEGER, type TEXT, typeid INTEGER, UNIQUE(type,typeid));
CREATE TABLE upload_user_action (user_action_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, page_name TEXT, begin_time TEXT, end_time TEXT);
CREATE TABLE expo (expoid INTEGER PRIMARY KEY NOT NULL, exponame TEXT, start DATETIME, end DATETIME, websiteurl TEXT, about_int TEXT, logo_imageid TEXT, mobile_sharing TEXT, mobile_sharing_code TEXT);
CREATE TABLE product (productid INTEGER PRIMARY KEY NOT NULL, liked DEFAULT 0, product VARCHAR, description TEXT, producttype VARCHAR, imageid INTEGER, exhibitorid INTEGER, created DATETIME, titlePinyin VARCHAR, updatetime DATETIME DEFAULT CURRENT_TIMESTAMP);
CREATE TABLE treasure (treasureid INTEGER PRIMARY KEY NOT NULL, title TEXT, showimageid INTEGER, code TEXT, expoid INTEGER, fined INTEGER DEFAULT 0);
CREATE TABLE social (socialid INTEGER PRIMARY KEY NOT NULL, expoid INTEGER, social VARCHAR, link VARCHAR, imageid INTEGER, buildingid INTEGER, created DATETIME);
CREATE TABLE banner (expobannerid INTEGER PRIMARY KEY NOT NULL, expoid INTEGER, title TEXT, imageid INTEGER, language TEXT, position TEXT, exhibitorid INTEGER, type TEXT);

-- ---------------------------------------------------------------------------
-- Sample museum. Titles and descriptions are the Chinese originals; the translation table
-- gives each one its chinese and english text (TranslateTool looks up original).
-- Ids: halls 3910, 3920 (placeid=parentid); areas 3916, 3931 (hall 3910) and 3938, 3932
-- (hall 3920), the four study places; exhibits 1947, 3941-3949 (parentid = area, placetypeid 2);
-- route ends 3901-3904 (parentid 0, placetypeid 2); service places 3951-3953.
-- ---------------------------------------------------------------------------

INSERT INTO server (serverid, servername, hostname, port, ssl, priority) VALUES
 (1, '本地服务器', '127.0.0.1', 18080, 0, 1);

INSERT INTO placetype (placetypeid, placetype, mapicon_imageid) VALUES
 (1, 'hall', NULL),
 (2, 'object', NULL),
 (3, 'service', NULL),
 (4, 'area', NULL);

-- halls: placeid = parentid, on their own map, no marker coordinates
INSERT INTO place (placeid, parentid, placetypeid, title, description, icon_imageid, imageid1, mapid, sequence, symbol) VALUES
 (3910, 3910, 1, '草原文物展厅', '展厅陈列北方草原地区出土的金银器、铜器、陶瓷器和玉器，展示草原先民的生产与生活。', 1001, 1001, 1, 1, '100'),
 (3920, 3920, 1, '民族民俗展厅', '展厅介绍内蒙古各民族的服饰、生活用具与近代革命历史。', 1002, 1002, 2, 2, '200');

-- areas (children of a hall): the pages of StartGuideActivity, and the four study places
INSERT INTO place (placeid, parentid, placetypeid, title, description, icon_imageid, imageid1, mapid, x, y, r, realx, realy, sequence, symbol) VALUES
 (3916, 3910, 4, '金银铜器展区', '本展区展出草原游牧民族使用的金银器和青铜器，工艺精湛，纹饰以动物为主。', 1011, 1011, 1, 88, 140, 20, 175, 280, 1, '110'),
 (3931, 3910, 4, '陶瓷玉器展区', '本展区展出辽代瓷器和红山文化玉器。', 1012, 1012, 1, 313, 140, 20, 625, 280, 2, '120'),
 (3938, 3920, 4, '民族服饰展区', '本展区展出蒙古族等民族的传统服饰、头饰和马具。', 1013, 1013, 2, 88, 140, 20, 175, 280, 1, '210'),
 (3932, 3920, 4, '近代革命文物展区', '本展区展出近代内蒙古革命斗争中留下的旗帜、文件和生活用品。', 1014, 1014, 2, 313, 140, 20, 625, 280, 2, '220');

-- exhibits (children of an area, placetypeid 2); 1947 gets the special icon in ExhibitorProductS
INSERT INTO place (placeid, parentid, placetypeid, title, description, icon_imageid, imageid1, imageid2, mapid, x, y, r, realx, realy, sequence, symbol) VALUES
 (1947, 3916, 2, '鎏金铜马', '铜马通体鎏金，昂首站立，是草原骑马民族的代表性器物。', 1101, 1101, 1121, 1, 50, 50, 20, 100, 100, 1, '111'),
 (3941, 3916, 2, '银碗', '银碗敞口圆腹，外壁錾刻卷草纹。', 1102, 1102, NULL, 1, 125, 50, 20, 250, 100, 2, '112'),
 (3942, 3916, 2, '骨雕饰件', '以动物骨骼雕刻而成的装饰品，刻有鹿纹。', 1103, 1103, NULL, 1, 88, 220, 20, 175, 440, 3, '113'),
 (3943, 3931, 2, '白瓷鸡冠壶', '辽代典型器物，仿皮囊形制，便于马上携带。', 1104, 1104, NULL, 1, 275, 50, 20, 550, 100, 1, '121'),
 (3944, 3931, 2, '玉龙', '红山文化玉器，龙身卷曲呈C形。', 1105, 1105, NULL, 1, 350, 50, 20, 700, 100, 2, '122'),
 (3945, 3938, 2, '蒙古族头饰', '由银、珊瑚和绿松石制成的传统女性头饰。', 1106, 1106, 1122, 2, 50, 50, 20, 100, 100, 1, '211'),
 (3946, 3938, 2, '蒙古袍', '传统蒙古族长袍，右衽高领，便于骑乘。', 1107, 1107, NULL, 2, 125, 50, 20, 250, 100, 2, '212'),
 (3948, 3938, 2, '木雕马鞍', '木质马鞍，鞍桥上雕刻吉祥图案。', 1109, 1109, NULL, 2, 88, 220, 20, 175, 440, 3, '213'),
 (3947, 3932, 2, '革命军旗', '近代革命时期骑兵部队使用的军旗。', 1108, 1108, NULL, 2, 275, 50, 20, 550, 100, 1, '221'),
 (3949, 3932, 2, '油印传单', '革命时期用蒙汉两种文字油印的宣传单。', 1110, 1110, NULL, 2, 350, 50, 20, 700, 100, 2, '222');

-- route ends: parentid 0 and placetypeid 2, two per map (the lower placeid is the start)
INSERT INTO place (placeid, parentid, placetypeid, title, mapid, x, y, r, realx, realy, sequence) VALUES
 (3901, 0, 2, '一层入口', 1, 50, 280, 20, 100, 560, 0),
 (3902, 0, 2, '一层出口', 1, 350, 280, 20, 700, 560, 99),
 (3903, 0, 2, '二层入口', 2, 50, 280, 20, 100, 560, 0),
 (3904, 0, 2, '二层出口', 2, 350, 280, 20, 700, 560, 99);

-- service places (周边信息); RimMuseumListViewAdpater shows imageid1 only when icon_imageid is set
INSERT INTO place (placeid, parentid, placetypeid, title, description, icon_imageid, imageid1, sequence) VALUES
 (3951, 0, 3, '游客服务中心', '位于一层大厅东侧，提供咨询、寄存、轮椅和语音导览设备租借服务。', 1201, 1201, 1),
 (3952, 0, 3, '餐厅', '位于博物院西侧，供应中餐和蒙古族特色餐饮，营业时间10:00-17:00。', 1202, 1202, 2),
 (3953, 0, 3, '停车场', '博物院南侧地面停车场，可停放小型车辆二百余辆。', 1203, 1203, 3);

-- the five collection categories of GuancangJinSuiActivity
INSERT INTO category (categoryid, category, created) VALUES
 (1322, '金银器铜器', '2015-01-01 00:00:00'),
 (1323, '民族文物', '2015-01-01 00:00:00'),
 (1326, '陶瓷器玉石器', '2015-01-01 00:00:00'),
 (1327, '杂珍', '2015-01-01 00:00:00'),
 (1332, '革命文物', '2015-01-01 00:00:00');

INSERT INTO placecategory (placeid, categoryid) VALUES
 (1947, 1322), (3941, 1322),
 (3945, 1323), (3946, 1323),
 (3943, 1326), (3944, 1326),
 (3942, 1327), (3948, 1327),
 (3947, 1332), (3949, 1332);

-- images (placeholders): 1001-1203 places, 2001-2207 maps and tiles, 3001-3105 AR,
-- 4001-4003 news, 4101 panorama
INSERT INTO image (imageid, width, size, size_thumbnail, image_type) VALUES
 (1001, 800, 40000, 8000, 'place'), (1002, 800, 40000, 8000, 'place'),
 (1011, 800, 40000, 8000, 'place'), (1012, 800, 40000, 8000, 'place'),
 (1013, 800, 40000, 8000, 'place'), (1014, 800, 40000, 8000, 'place'),
 (1101, 620, 30000, 6000, 'place'), (1102, 620, 30000, 6000, 'place'),
 (1103, 620, 30000, 6000, 'place'), (1104, 620, 30000, 6000, 'place'),
 (1105, 620, 30000, 6000, 'place'), (1106, 620, 30000, 6000, 'place'),
 (1107, 620, 30000, 6000, 'place'), (1108, 620, 30000, 6000, 'place'),
 (1109, 620, 30000, 6000, 'place'), (1110, 620, 30000, 6000, 'place'),
 (1121, 620, 30000, 6000, 'place'), (1122, 620, 30000, 6000, 'place'),
 (1201, 620, 30000, 6000, 'place'), (1202, 620, 30000, 6000, 'place'),
 (1203, 620, 30000, 6000, 'place'),
 (2001, 400, 20000, 4000, 'map'), (2002, 400, 20000, 4000, 'map'),
 (2101, 400, 10000, 2000, 'mapslice'), (2102, 400, 10000, 2000, 'mapslice'),
 (2103, 400, 6000, 1200, 'mapslice'), (2104, 400, 6000, 1200, 'mapslice'),
 (2105, 400, 8000, 1600, 'mapslice'), (2106, 200, 3000, 600, 'mapslice'),
 (2107, 100, 1000, 200, 'mapslice'),
 (2201, 400, 10000, 2000, 'mapslice'), (2202, 400, 10000, 2000, 'mapslice'),
 (2203, 400, 6000, 1200, 'mapslice'), (2204, 400, 6000, 1200, 'mapslice'),
 (2205, 400, 8000, 1600, 'mapslice'), (2206, 200, 3000, 600, 'mapslice'),
 (2207, 100, 1000, 200, 'mapslice'),
 (3001, 480, 20000, 4000, 'tagimage1'), (3002, 480, 20000, 4000, 'tagimage2'),
 (3003, 480, 20000, 4000, 'tagimage3'), (3004, 480, 20000, 4000, 'tagimage4'),
 (3005, 480, 20000, 4000, 'tagimage1'), (3006, 480, 20000, 4000, 'tagimage2'),
 (3007, 480, 20000, 4000, 'tagimage3'), (3008, 480, 20000, 4000, 'tagimage4'),
 (3009, 480, 20000, 4000, 'tagimage1'), (3010, 480, 20000, 4000, 'tagimage2'),
 (3011, 480, 20000, 4000, 'tagimage3'), (3012, 480, 20000, 4000, 'tagimage4'),
 (3013, 480, 20000, 4000, 'tagimage1'), (3014, 480, 20000, 4000, 'tagimage2'),
 (3015, 480, 20000, 4000, 'tagimage3'), (3016, 480, 20000, 4000, 'tagimage4'),
 (3017, 480, 20000, 4000, 'tagimage1'), (3018, 480, 20000, 4000, 'tagimage2'),
 (3019, 480, 20000, 4000, 'tagimage3'), (3020, 480, 20000, 4000, 'tagimage4'),
 (3101, 480, 20000, 4000, 'showimage'), (3102, 480, 20000, 4000, 'showimage'),
 (3103, 480, 20000, 4000, 'showimage'), (3104, 480, 20000, 4000, 'showimage'),
 (3105, 480, 20000, 4000, 'showimage'),
 (4001, 700, 30000, 6000, 'message'), (4002, 700, 30000, 6000, 'message'),
 (4003, 700, 30000, 6000, 'message'),
 (4101, 2048, 200000, 10000, 'panorama');

-- audio guides (assets files/<fileid>.mp3 or the server's file download)
INSERT INTO file (fileid, placeid, title, file_type, parameter) VALUES
 (701, 3916, '金银铜器展区讲解', 'mp3', '0'),
 (702, 3931, '陶瓷玉器展区讲解', 'mp3', '0'),
 (703, 3938, '民族服饰展区讲解', 'mp3', '0'),
 (704, 3932, '近代革命文物展区讲解', 'mp3', '0'),
 (705, 1947, '鎏金铜马讲解', 'mp3', '0'),
 (706, 3945, '蒙古族头饰讲解', 'mp3', '0');

INSERT INTO panorama (panoramaid, placeid, title, title_eng, imageid_equirect, sequence) VALUES
 (1, 3916, '金银铜器展区全景', 'Gold, Silver and Bronze Gallery Panorama', 4101, 1);

-- maps: 800 x 600 full-resolution px (place.realx/realy); x/y are the mobile (400 x 300) px
INSERT INTO map (mapid, bgcolor, parent_mapid, floorid, map_imageid, heatmap_imageid, angle, width, height, width_mobile, height_mobile, distance, shrinktimes, created, floorname, floor, expoid, buildingname, sequence) VALUES
 (1, '#EFE6D2', NULL, 1, 2001, NULL, 0, 800, 600, 400, 300, 0.05, 2.0, '2015-01-01 00:00:00', '一层 草原文物展厅', '1F', '1', '内蒙古博物院', 1),
 (2, '#E2EAD6', NULL, 2, 2002, NULL, 0, 800, 600, 400, 300, 0.05, 2.0, '2015-01-01 00:00:00', '二层 民族民俗展厅', '2F', '1', '内蒙古博物院', 2);

-- tiles of 400 px: level 1 = 800 x 600 px (2 x 2 tiles), level 2 = 400 x 300, level 3 = 200 x 150,
-- level 4 = 100 x 75 (max(level) = 4, so MyFrameLayout zooms over levels 3, 2 and 1)
INSERT INTO mapslice (mapsliceid, mapid, imageid, col, row, level, width, height) VALUES
 (1, 1, 2101, 0, 0, 1, 400, 400),
 (2, 1, 2102, 1, 0, 1, 400, 400),
 (3, 1, 2103, 0, 1, 1, 400, 200),
 (4, 1, 2104, 1, 1, 1, 400, 200),
 (5, 1, 2105, 0, 0, 2, 400, 300),
 (6, 1, 2106, 0, 0, 3, 200, 150),
 (7, 1, 2107, 0, 0, 4, 100, 75),
 (8, 2, 2201, 0, 0, 1, 400, 400),
 (9, 2, 2202, 1, 0, 1, 400, 400),
 (10, 2, 2203, 0, 1, 1, 400, 200),
 (11, 2, 2204, 1, 1, 1, 400, 200),
 (12, 2, 2205, 0, 0, 2, 400, 300),
 (13, 2, 2206, 0, 0, 3, 200, 150),
 (14, 2, 2207, 0, 0, 4, 100, 75);

-- the stairs between the two floors
INSERT INTO hotspot (hotspotid, mapid_from, realx, realy, realr, x, y, r, mapid_to, realx2, realy2, realr2, x2, y2, r2) VALUES
 (1, 1, 400, 300, 40, 200, 150, 20, 2, 400, 300, 40, 200, 150, 20),
 (2, 2, 400, 300, 40, 200, 150, 20, 1, 400, 300, 40, 200, 150, 20);

-- news (info) and the booking offers (personal / group)
INSERT INTO message (messageid, read, messagetype, sender, title, message, created, expoid, imageid, announce, sequence) VALUES
 (1, 0, 'info', '内蒙古博物院', '新春民俗展开幕', '<p>新春民俗展于二层民族民俗展厅开幕，展期至三月底。</p>', '2015-01-20 09:00:00', 1, '4001', '2015-01-20', '1'),
 (2, 0, 'info', '内蒙古博物院', '春节开放时间调整', '<p>春节期间（除夕至初三）开放时间为10:00-15:00，其余时间照常开放。</p>', '2015-02-10 09:00:00', 1, '4002', '2015-02-10', '2'),
 (3, 0, 'info', '内蒙古博物院', '青铜器修复讲座', '<p>本周六14:00在一层报告厅举办青铜器修复讲座，免费参加。</p>', '2015-03-02 09:00:00', 1, '4003', '2015-03-02', '3'),
 (11, 0, 'personal', '内蒙古博物院', '周六讲解（个人）', '<p>每周六10:00，讲解员带领参观草原文物展厅，约一小时。</p>', '2015-03-01 09:00:00', 1, '1001', '2015-03-07', '1'),
 (12, 0, 'personal', '内蒙古博物院', '周日讲解（个人）', '<p>每周日14:00，讲解员带领参观民族民俗展厅，约一小时。</p>', '2015-03-01 09:00:00', 1, '1002', '2015-03-08', '2'),
 (21, 0, 'group', '内蒙古博物院', '学校团体参观', '<p>面向中小学团体，每团二十至四十人，需提前三天预约。</p>', '2015-03-01 09:00:00', 1, '1011', '2015-03-01', '1'),
 (22, 0, 'group', '内蒙古博物院', '单位团体参观', '<p>面向机关和企业团体，每团不超过三十人，提供专人讲解。</p>', '2015-03-01 09:00:00', 1, '1013', '2015-03-01', '2');

-- questions of the four study places (StudyActivity); reply is one of reply1..reply4
INSERT INTO question (questionid, placeid, sequence, show, `right`, question, type, questiontype, imageid, reply, reply1, reply2, reply3, reply4) VALUES
 (1, 3916, 1, 1, 1, '鎏金铜马表面的金色是用什么工艺做成的？', 'choice', 'single', 1101, '鎏金', '鎏金', '彩绘', '贴金箔', '镶嵌'),
 (2, 3916, 2, 1, 2, '银碗外壁錾刻的是什么纹样？', 'choice', 'single', 1102, '卷草纹', '云纹', '卷草纹', '几何纹', '龙纹'),
 (3, 3931, 1, 1, 3, '鸡冠壶模仿的是哪种器物的形制？', 'choice', 'single', 1104, '皮囊', '竹筒', '陶罐', '皮囊', '木桶'),
 (4, 3931, 2, 1, 4, '玉龙属于哪一种文化？', 'choice', 'single', 1105, '红山文化', '仰韶文化', '良渚文化', '龙山文化', '红山文化'),
 (5, 3938, 1, 1, 1, '蒙古族头饰上常用哪种红色宝石？', 'choice', 'single', 1106, '珊瑚', '珊瑚', '玛瑙', '红宝石', '石榴石'),
 (6, 3938, 2, 1, 2, '蒙古袍的衣襟开在哪一侧？', 'choice', 'single', 1107, '右侧', '左侧', '右侧', '正中', '背后'),
 (7, 3932, 1, 1, 3, '革命军旗是哪种部队使用的？', 'choice', 'single', 1108, '骑兵部队', '步兵部队', '炮兵部队', '骑兵部队', '水兵部队'),
 (8, 3932, 2, 1, 4, '油印传单使用了哪两种文字？', 'choice', 'single', 1110, '蒙文和汉文', '汉文和英文', '满文和汉文', '藏文和蒙文', '蒙文和汉文');

-- tours: each has its two route ends (parentid 0) and stops on one map
INSERT INTO tour (tourid, title, description, imageid) VALUES
 (1, '草原文物精华路线', '从一层入口出发，依次参观鎏金铜马、银碗、白瓷鸡冠壶和玉龙，约四十分钟。', 1001),
 (2, '民族民俗路线', '从二层入口出发，参观蒙古族头饰、蒙古袍和革命军旗，约三十分钟。', 1002);

INSERT INTO tourstop (tourstopid, tourid, placeid, sequence) VALUES
 (1, 1, 3901, 1),
 (2, 1, 1947, 2),
 (3, 1, 3941, 3),
 (4, 1, 3943, 4),
 (5, 1, 3944, 5),
 (6, 1, 3902, 6),
 (7, 2, 3903, 1),
 (8, 2, 3945, 2),
 (9, 2, 3946, 3),
 (10, 2, 3947, 4),
 (11, 2, 3904, 5);

-- the five AR treasures (GameShowActivity draws 5 rows that have all four tag images)
INSERT INTO ar (arid, title, hostplaceid, targetplaceid, tagimageid1, tagimageid2, tagimageid3, tagimageid4, showimageid, showimageid2, sequence, treasure, `use`, success, upload_success) VALUES
 (1, '鎏金铜马', 3916, 1947, 3001, 3002, 3003, 3004, 3101, NULL, 1, 1, 0, 0, 0),
 (2, '玉龙', 3931, 3944, 3005, 3006, 3007, 3008, 3102, NULL, 2, 1, 0, 0, 0),
 (3, '蒙古族头饰', 3938, 3945, 3009, 3010, 3011, 3012, 3103, NULL, 3, 1, 0, 0, 0),
 (4, '木雕马鞍', 3938, 3948, 3013, 3014, 3015, 3016, 3104, NULL, 4, 1, 0, 0, 0),
 (5, '革命军旗', 3932, 3947, 3017, 3018, 3019, 3020, 3105, NULL, 5, 1, 0, 0, 0);

-- iBeacons: BleControl accepts major 18 and maps minor to placeid
INSERT INTO beacon (beaconid, uuid, placeid, dbcorrection, major, minor, mapid, x, y, r) VALUES
 (1, 'FDA50693-A4E2-4FB1-AFCF-C6EB07647825', 1947, 0, 18, 1, 1, 100, 100, 20),
 (2, 'FDA50693-A4E2-4FB1-AFCF-C6EB07647825', 3943, 0, 18, 2, 1, 550, 100, 20),
 (3, 'FDA50693-A4E2-4FB1-AFCF-C6EB07647825', 3945, 0, 18, 3, 2, 100, 100, 20),
 (4, 'FDA50693-A4E2-4FB1-AFCF-C6EB07647825', 3947, 0, 18, 4, 2, 550, 100, 20);

-- photo wall: user images (files/user/<imageid>.png)
INSERT INTO photowall (photoid, imageid, width, height) VALUES
 (1, 5001, 480, 640),
 (2, 5002, 640, 480);

INSERT INTO emergency (applyid, title, message, sender) VALUES
 (1, 'PERSON', '寻人：一名穿红色外套的六岁男孩在二层民族民俗展厅附近走失，见到请带至一层游客服务中心。', '游客服务中心'),
 (2, 'PERSON', '寻人：一位白发老人在一层入口处与家人走散，请到服务台会合。', NULL),
 (3, 'GOODS', '寻物：在一层草原文物展厅遗失黑色双肩包一个，内有证件。', '李女士'),
 (4, 'GOODS', '招领：二层出口处拾到蓝色雨伞一把，请失主到服务台认领。', '游客服务中心');

-- translations of every title, description, floor/building name and message the screens translate
INSERT INTO translation (original, chinese, english) VALUES
 ('草原文物展厅', '草原文物展厅', 'Grassland Heritage Hall'),
 ('展厅陈列北方草原地区出土的金银器、铜器、陶瓷器和玉器，展示草原先民的生产与生活。', '展厅陈列北方草原地区出土的金银器、铜器、陶瓷器和玉器，展示草原先民的生产与生活。', 'The hall shows gold, silver and bronze ware, ceramics and jade found on the northern grassland, telling of the life and work of its early peoples.'),
 ('民族民俗展厅', '民族民俗展厅', 'Ethnic Folk Customs Hall'),
 ('展厅介绍内蒙古各民族的服饰、生活用具与近代革命历史。', '展厅介绍内蒙古各民族的服饰、生活用具与近代革命历史。', 'The hall presents the costumes and daily objects of the peoples of Inner Mongolia and its modern revolutionary history.'),
 ('金银铜器展区', '金银铜器展区', 'Gold, Silver and Bronze Gallery'),
 ('本展区展出草原游牧民族使用的金银器和青铜器，工艺精湛，纹饰以动物为主。', '本展区展出草原游牧民族使用的金银器和青铜器，工艺精湛，纹饰以动物为主。', 'This gallery shows gold, silver and bronze ware used by the nomads of the grassland, finely made and mostly decorated with animals.'),
 ('陶瓷玉器展区', '陶瓷玉器展区', 'Ceramics and Jade Gallery'),
 ('本展区展出辽代瓷器和红山文化玉器。', '本展区展出辽代瓷器和红山文化玉器。', 'This gallery shows Liao dynasty porcelain and jade of the Hongshan culture.'),
 ('民族服饰展区', '民族服饰展区', 'Ethnic Costume Gallery'),
 ('本展区展出蒙古族等民族的传统服饰、头饰和马具。', '本展区展出蒙古族等民族的传统服饰、头饰和马具。', 'This gallery shows traditional costumes, headdresses and horse gear of the Mongolian and other peoples.'),
 ('近代革命文物展区', '近代革命文物展区', 'Modern Revolutionary Relics Gallery'),
 ('本展区展出近代内蒙古革命斗争中留下的旗帜、文件和生活用品。', '本展区展出近代内蒙古革命斗争中留下的旗帜、文件和生活用品。', 'This gallery shows flags, documents and everyday objects left from the revolutionary struggles of modern Inner Mongolia.'),
 ('鎏金铜马', '鎏金铜马', 'Gilded Bronze Horse'),
 ('铜马通体鎏金，昂首站立，是草原骑马民族的代表性器物。', '铜马通体鎏金，昂首站立，是草原骑马民族的代表性器物。', 'A fully gilded bronze horse standing with its head raised, typical of the horse-riding peoples of the grassland.'),
 ('银碗', '银碗', 'Silver Bowl'),
 ('银碗敞口圆腹，外壁錾刻卷草纹。', '银碗敞口圆腹，外壁錾刻卷草纹。', 'A silver bowl with a wide mouth and round belly, its outer wall chased with scrolling plants.'),
 ('骨雕饰件', '骨雕饰件', 'Carved Bone Ornament'),
 ('以动物骨骼雕刻而成的装饰品，刻有鹿纹。', '以动物骨骼雕刻而成的装饰品，刻有鹿纹。', 'An ornament carved from animal bone, with a deer motif.'),
 ('白瓷鸡冠壶', '白瓷鸡冠壶', 'White Porcelain Cockscomb Flask'),
 ('辽代典型器物，仿皮囊形制，便于马上携带。', '辽代典型器物，仿皮囊形制，便于马上携带。', 'A typical Liao dynasty vessel shaped like a leather pouch, easy to carry on horseback.'),
 ('玉龙', '玉龙', 'Jade Dragon'),
 ('红山文化玉器，龙身卷曲呈C形。', '红山文化玉器，龙身卷曲呈C形。', 'A Hongshan culture jade whose dragon body curls into a C shape.'),
 ('蒙古族头饰', '蒙古族头饰', 'Mongolian Headdress'),
 ('由银、珊瑚和绿松石制成的传统女性头饰。', '由银、珊瑚和绿松石制成的传统女性头饰。', 'A traditional woman''s headdress made of silver, coral and turquoise.'),
 ('蒙古袍', '蒙古袍', 'Mongolian Robe'),
 ('传统蒙古族长袍，右衽高领，便于骑乘。', '传统蒙古族长袍，右衽高领，便于骑乘。', 'A traditional Mongolian long robe, fastened on the right, with a high collar, made for riding.'),
 ('木雕马鞍', '木雕马鞍', 'Carved Wooden Saddle'),
 ('木质马鞍，鞍桥上雕刻吉祥图案。', '木质马鞍，鞍桥上雕刻吉祥图案。', 'A wooden saddle whose arches are carved with auspicious patterns.'),
 ('革命军旗', '革命军旗', 'Revolutionary Banner'),
 ('近代革命时期骑兵部队使用的军旗。', '近代革命时期骑兵部队使用的军旗。', 'A banner carried by a cavalry unit in the revolutionary period.'),
 ('油印传单', '油印传单', 'Mimeographed Leaflet'),
 ('革命时期用蒙汉两种文字油印的宣传单。', '革命时期用蒙汉两种文字油印的宣传单。', 'A leaflet printed by mimeograph in Mongolian and Chinese during the revolutionary period.'),
 ('一层入口', '一层入口', 'Entrance 1F'),
 ('一层出口', '一层出口', 'Exit 1F'),
 ('二层入口', '二层入口', 'Entrance 2F'),
 ('二层出口', '二层出口', 'Exit 2F'),
 ('游客服务中心', '游客服务中心', 'Visitor Service Center'),
 ('位于一层大厅东侧，提供咨询、寄存、轮椅和语音导览设备租借服务。', '位于一层大厅东侧，提供咨询、寄存、轮椅和语音导览设备租借服务。', 'On the east side of the ground floor lobby: information, left luggage, wheelchairs and audio guide rental.'),
 ('餐厅', '餐厅', 'Restaurant'),
 ('位于博物院西侧，供应中餐和蒙古族特色餐饮，营业时间10:00-17:00。', '位于博物院西侧，供应中餐和蒙古族特色餐饮，营业时间10:00-17:00。', 'West of the museum, serving Chinese and Mongolian food, open 10:00-17:00.'),
 ('停车场', '停车场', 'Car Park'),
 ('博物院南侧地面停车场，可停放小型车辆二百余辆。', '博物院南侧地面停车场，可停放小型车辆二百余辆。', 'The open car park south of the museum has room for over two hundred cars.'),
 ('金银器铜器', '金银器铜器', 'Gold, Silver and Bronze Ware'),
 ('民族文物', '民族文物', 'Ethnic Relics'),
 ('陶瓷器玉石器', '陶瓷器玉石器', 'Ceramics, Jade and Stone'),
 ('杂珍', '杂珍', 'Miscellaneous Treasures'),
 ('革命文物', '革命文物', 'Revolutionary Relics'),
 ('一层 草原文物展厅', '一层 草原文物展厅', '1F Grassland Heritage Hall'),
 ('二层 民族民俗展厅', '二层 民族民俗展厅', '2F Ethnic Folk Customs Hall'),
 ('内蒙古博物院', '内蒙古博物院', 'Inner Mongolia Museum'),
 ('新春民俗展开幕', '新春民俗展开幕', 'Spring Festival Folk Customs Exhibition Opens'),
 ('<p>新春民俗展于二层民族民俗展厅开幕，展期至三月底。</p>', '<p>新春民俗展于二层民族民俗展厅开幕，展期至三月底。</p>', '<p>The Spring Festival folk customs exhibition has opened in the Ethnic Folk Customs Hall on 2F and runs until the end of March.</p>'),
 ('春节开放时间调整', '春节开放时间调整', 'Opening Hours over the Spring Festival'),
 ('<p>春节期间（除夕至初三）开放时间为10:00-15:00，其余时间照常开放。</p>', '<p>春节期间（除夕至初三）开放时间为10:00-15:00，其余时间照常开放。</p>', '<p>From New Year''s Eve to the third day of the new year the museum opens 10:00-15:00; other days as usual.</p>'),
 ('青铜器修复讲座', '青铜器修复讲座', 'Lecture on Bronze Restoration'),
 ('<p>本周六14:00在一层报告厅举办青铜器修复讲座，免费参加。</p>', '<p>本周六14:00在一层报告厅举办青铜器修复讲座，免费参加。</p>', '<p>A free lecture on bronze restoration is held in the 1F lecture room this Saturday at 14:00.</p>'),
 ('周六讲解（个人）', '周六讲解（个人）', 'Saturday Guided Tour (Individual)'),
 ('<p>每周六10:00，讲解员带领参观草原文物展厅，约一小时。</p>', '<p>每周六10:00，讲解员带领参观草原文物展厅，约一小时。</p>', '<p>Every Saturday at 10:00 a guide leads a one-hour visit of the Grassland Heritage Hall.</p>'),
 ('周日讲解（个人）', '周日讲解（个人）', 'Sunday Guided Tour (Individual)'),
 ('<p>每周日14:00，讲解员带领参观民族民俗展厅，约一小时。</p>', '<p>每周日14:00，讲解员带领参观民族民俗展厅，约一小时。</p>', '<p>Every Sunday at 14:00 a guide leads a one-hour visit of the Ethnic Folk Customs Hall.</p>'),
 ('学校团体参观', '学校团体参观', 'School Group Visit'),
 ('<p>面向中小学团体，每团二十至四十人，需提前三天预约。</p>', '<p>面向中小学团体，每团二十至四十人，需提前三天预约。</p>', '<p>For primary and secondary school groups of twenty to forty people; book three days ahead.</p>'),
 ('单位团体参观', '单位团体参观', 'Organisation Group Visit'),
 ('<p>面向机关和企业团体，每团不超过三十人，提供专人讲解。</p>', '<p>面向机关和企业团体，每团不超过三十人，提供专人讲解。</p>', '<p>For groups from offices and companies, up to thirty people each, with a dedicated guide.</p>'),
 ('草原文物精华路线', '草原文物精华路线', 'Grassland Heritage Highlights'),
 ('从一层入口出发，依次参观鎏金铜马、银碗、白瓷鸡冠壶和玉龙，约四十分钟。', '从一层入口出发，依次参观鎏金铜马、银碗、白瓷鸡冠壶和玉龙，约四十分钟。', 'From the 1F entrance past the Gilded Bronze Horse, Silver Bowl, White Porcelain Cockscomb Flask and Jade Dragon; about forty minutes.'),
 ('民族民俗路线', '民族民俗路线', 'Ethnic Folk Customs Route'),
 ('从二层入口出发，参观蒙古族头饰、蒙古袍和革命军旗，约三十分钟。', '从二层入口出发，参观蒙古族头饰、蒙古袍和革命军旗，约三十分钟。', 'From the 2F entrance past the Mongolian Headdress, Mongolian Robe and Revolutionary Banner; about thirty minutes.');
