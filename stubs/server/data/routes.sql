-- Route graph of the sample museum (server only; the app gets routes from getroute). Each row is a
-- walkable way between two places of museum.sql on one floor; getroute finds the shortest way
-- over these, a way costing the distance between its places' realx/realy.
CREATE TABLE route (pathid INTEGER PRIMARY KEY, placeid1 INT NOT NULL, placeid2 INT NOT NULL);
INSERT INTO route (pathid, placeid1, placeid2) VALUES
-- 1F (map 1): entrance 3901, exit 3902, areas 3916 and 3931, exhibits 1947, 3941-3944
 (1, 3901, 3942), (2, 3942, 3916), (3, 3916, 1947), (4, 3916, 3941), (5, 1947, 3941),
 (6, 3941, 3943), (7, 3943, 3944), (8, 3916, 3931), (9, 3931, 3943), (10, 3931, 3944),
 (11, 3931, 3902), (12, 3944, 3902),
-- 2F (map 2): entrance 3903, exit 3904, areas 3938 and 3932, exhibits 3945-3949
 (21, 3903, 3948), (22, 3948, 3938), (23, 3938, 3945), (24, 3938, 3946), (25, 3945, 3946),
 (26, 3946, 3947), (27, 3947, 3949), (28, 3938, 3932), (29, 3932, 3947), (30, 3932, 3949),
 (31, 3932, 3904), (32, 3949, 3904);
