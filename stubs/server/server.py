#!/usr/bin/env python3
"""Stand-in for the museum's server: a small working replacement of the museum's HTTP API
(/tess/api/ips.php), written from the app's callers and the contract that
cn.net.belmerix.expo.utils.URLSet shares. Python 3 standard library only.

  python3 stubs/server/server.py [--port 18080] [--data DIR]

It serves http://127.0.0.1:PORT/tess/ and stops on Ctrl-C or SIGTERM.
- Its data set, a small sample museum, is data/schema.sql + data/museum.sql (the same rows as the
  app's bundled database) + data/routes.sql (the route graph), loaded into an in-memory SQLite
  database. Images and thumbnails are solid-colour PNG placeholders made on request; audio files
  are a second of silent MP3 (MPEG-1 Layer III frames made here).
- What the app sends (device and user accounts, tokens, feedback, emergency notices, questionnaires,
  votes, bookings, uploaded avatars and photos, likes, data) is stored in the same database, which
  is saved after every change to DIR/state.sqlite and loaded from there on the next start with the
  same DIR. Without --data, DIR is a new temporary directory, removed at exit.
- Content sync: every synced row carries a change time (_ts); getupdate returns the rows changed
  after the given timestamp, getdelete the keys deleted after it. The sample rows date from the
  bundled database's own timestamp (server.timestampupdate), so the app's first sync brings only
  what changed since: data/changes.sql, rows the museum added later (a news message and an
  exhibit with their images and translations, dated after it). A new emergency notice or
  photo-wall picture comes with the next getupdate.
- /admin/delete?table=T&id=K (delete synced rows, announced by getdelete), /admin/attend?bookingid=
  B&attend=0|1|2 (answer a booking), /admin/version?newest=X.Y.Z (the newestversion getdelete
  announces; default 1.0.1, the app's own) and /admin/dump?table=T (rows as JSON) play the
  museum's staff.
"""
import argparse, email.parser, email.policy, hashlib, heapq, io, json, math, os, secrets, shutil
import re, signal, sqlite3, struct, sys, tempfile, threading, time, zipfile, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
AUTHCODE = "YOUR_AUTHCODE"      # MConfig.Authcode: the app this server serves
NEWEST_VERSION = "1.0.1"        # sent as newestversion until /admin/version sets another; the app's own versionName means "no update"
# DatabaseTable.tables, in order, with the column the app deletes by (key[0]); placeapply and
# messageapply have no table on either side and always go out empty.
TABLES = ["ar", "category", "server", "hotline", "file", "image", "map", "message", "panorama",
          "place", "placecategory", "placetype", "question", "tour", "tourstop", "translation",
          "mapslice", "beacon", "photowall", "emergency", "placeapply", "messageapply", "hotspot"]
KEYS = {"ar": "arid", "category": "categoryid", "server": "serverid", "hotline": "hotlineid",
        "file": "fileid", "image": "imageid", "map": "mapid", "message": "messageid",
        "panorama": "panoramaid", "place": "placeid", "placecategory": "placeid",
        "placetype": "placetypeid", "question": "questionid", "tour": "tourid",
        "tourstop": "tourstopid", "translation": "id", "mapslice": "mapsliceid",
        "beacon": "beaconid", "photowall": "photoid", "emergency": "applyid", "hotspot": "hotspotid"}
SERVER_DDL = """
CREATE TABLE srv_deleted (tbl TEXT, keyval TEXT, _ts INTEGER);
CREATE TABLE srv_device (user TEXT PRIMARY KEY, pass TEXT, vi TEXT, mac TEXT, brand TEXT, model TEXT, host TEXT, osuser TEXT, device TEXT, created INTEGER);
CREATE TABLE srv_user (userid INTEGER PRIMARY KEY AUTOINCREMENT, uname TEXT UNIQUE, pwhash TEXT, phone TEXT, imageid TEXT, created INTEGER);
CREATE TABLE srv_token (token TEXT PRIMARY KEY, owner TEXT, created INTEGER);
CREATE TABLE srv_userimage (imageid INTEGER PRIMARY KEY AUTOINCREMENT, owner TEXT, kind TEXT, mime TEXT, data BLOB, width INT, height INT, created INTEGER);
CREATE TABLE srv_feedback (id INTEGER PRIMARY KEY AUTOINCREMENT, owner TEXT, feedback TEXT, time TEXT, created INTEGER);
CREATE TABLE srv_questionnaire (id INTEGER PRIMARY KEY AUTOINCREMENT, owner TEXT, answers TEXT, created INTEGER);
CREATE TABLE srv_vote (id INTEGER PRIMARY KEY AUTOINCREMENT, owner TEXT, level INT, created INTEGER);
CREATE TABLE srv_booking (bookingid INTEGER PRIMARY KEY AUTOINCREMENT, owner TEXT, messageid TEXT, name TEXT, phone TEXT, company TEXT, created TEXT, attend TEXT DEFAULT '0');
CREATE TABLE srv_like (id INTEGER PRIMARY KEY AUTOINCREMENT, owner TEXT, typeid TEXT, value TEXT, type TEXT, created INTEGER);
CREATE TABLE srv_data (id INTEGER PRIMARY KEY AUTOINCREMENT, owner TEXT, datatype TEXT, data TEXT, created INTEGER);
CREATE TABLE srv_setting (name TEXT PRIMARY KEY, value TEXT);
"""


class ApiError(Exception):
    pass


# ---------------------------------------------------------------- files made here
def png(w, h, rows):
    """PNG bytes of w x h RGB pixels; rows(y) gives the y-th row as w*3 bytes."""
    def chunk(t, d):
        return struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xffffffff)
    raw = b"".join(b"\x00" + rows(y) for y in range(h))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def solid_png(name, w, h):
    """A solid placeholder, its colour taken from name."""
    rgb = bytes(60 + b % 150 for b in hashlib.md5(name.encode()).digest()[:3])
    row = rgb * w
    return png(w, h, lambda y: row)


def barcode_png(code):
    """Black and white bars, 2 px each, from the bits of the code's UTF-8 bytes."""
    bits = [1, 0, 1] + [(b >> i) & 1 for b in code.encode() for i in range(7, -1, -1)] + [1, 0, 1]
    row = b"\xff\xff\xff" * 20 + b"".join((b"\x00\x00\x00" if bit else b"\xff\xff\xff") * 2 for bit in bits) + b"\xff\xff\xff" * 20
    return png(len(row) // 3, 80, lambda y: row)


# One MPEG-1 Layer III frame: 128 kbit/s, 44.1 kHz, mono, no CRC, 417 bytes, all-zero side info
# and main data, which decodes as 26 ms of silence. 39 frames make about one second.
SILENT_MP3 = (b"\xff\xfb\x90\xc4" + bytes(413)) * 39


def image_size(data):
    """(width, height) of PNG or JPEG bytes, or None for anything else."""
    if data[:8] == b"\x89PNG\r\n\x1a\n" and len(data) >= 24:
        return struct.unpack(">II", data[16:24])
    if data[:2] == b"\xff\xd8":
        i = 2
        while i + 9 < len(data):
            if data[i] != 0xFF:
                return None
            marker, length = data[i + 1], struct.unpack(">H", data[i + 2:i + 4])[0]
            if 0xC0 <= marker <= 0xCF and marker not in (0xC4, 0xC8, 0xCC):
                h, w = struct.unpack(">HH", data[i + 5:i + 9])
                return w, h
            i += 2 + length
    return None


# ---------------------------------------------------------------- the museum
class Museum:
    def __init__(self, workdir):
        self.state = os.path.join(workdir, "state.sqlite")
        self.lock = threading.RLock()
        self.db = sqlite3.connect(":memory:", check_same_thread=False)
        self.db.row_factory = sqlite3.Row
        if os.path.exists(self.state):
            src = sqlite3.connect(self.state)
            src.backup(self.db)
            src.close()
        else:
            for name in ("schema.sql", "museum.sql", "routes.sql"):
                with open(os.path.join(HERE, "data", name), encoding="utf-8") as f:
                    self.db.executescript(f.read())
            self.db.executescript(SERVER_DDL)
            # The sample rows date from the timestamp the bundled database carries in
            # server.timestampupdate: the app ships them, so its first getupdate brings only what
            # changed since (photowall and placecategory have no key; sending them again would
            # double them in the app).
            base = int(self.one("SELECT min(CAST(timestampupdate AS INTEGER)) FROM server") or 1000000000)
            for t in self.synced():
                self.db.execute("ALTER TABLE %s ADD COLUMN _ts INTEGER NOT NULL DEFAULT %d" % (t, base))
            # what the museum changed later: these rows carry their own, later _ts
            with open(os.path.join(HERE, "data", "changes.sql"), encoding="utf-8") as f:
                self.db.executescript(f.read())
            # the photo-wall pictures of the sample are user images, drawn as placeholders
            self.db.execute("INSERT OR IGNORE INTO srv_userimage (imageid, owner, kind, width, height, created) "
                            "SELECT imageid, 'museum', 'photo', width, height, 0 FROM photowall")
            self.save()
        stamps = [self.one("SELECT max(_ts) FROM " + t) or 0 for t in self.synced() + ["srv_deleted"]]
        self.last = max(stamps)
        self.cache = {}

    def synced(self):
        have = {r[0] for r in self.db.execute("SELECT name FROM sqlite_master WHERE type='table'")}
        return [t for t in TABLES if t in have]

    def one(self, sql, args=()):
        row = self.db.execute(sql, args).fetchone()
        return row[0] if row else None

    def save(self):
        self.db.commit()
        tmp = self.state + ".tmp"
        dst = sqlite3.connect(tmp)
        self.db.backup(dst)
        dst.close()
        os.replace(tmp, self.state)

    def tick(self):
        """The change time of a new change: after every timestamp handed out so far."""
        self.last = max(int(time.time()), self.last + 1)
        return self.last

    def now(self):
        """The timestamp a sync reply hands out: every change so far is at or before it."""
        self.last = max(int(time.time()), self.last)
        return self.last

    # ------------------------------------------------ accounts and tokens
    def owner(self, q):
        """Who sent a request: the account of its token, or the token itself (any non-empty value
        is accepted)."""
        token = q.get("token", "")
        if not token:
            raise ApiError("缺少token")
        return self.one("SELECT owner FROM srv_token WHERE token=?", (token,)) or "token:" + token

    def new_token(self, owner):
        token = secrets.token_hex(16)
        self.db.execute("INSERT INTO srv_token VALUES (?,?,?)", (token, owner, int(time.time())))
        return token

    @staticmethod
    def pwhash(uname, password):
        return hashlib.sha256(("belmerix:" + uname + ":" + password).encode()).hexdigest()

    def check_authcode(self, code):
        if code != AUTHCODE:
            raise ApiError("授权码无效")

    def user_reply(self, uname):
        u = self.db.execute("SELECT * FROM srv_user WHERE uname=?", (uname,)).fetchone()
        return {"status": "0", "token": self.new_token("user:" + uname),
                "userpass": {"uname": u["uname"], "userid": str(u["userid"]), "phone": u["phone"] or "",
                             "imageid": u["imageid"] or "null"}}

    # ------------------------------------------------ sync
    def rows(self, table, since):
        out = []
        for r in self.db.execute("SELECT * FROM %s WHERE _ts>? ORDER BY rowid" % table, (since,)):
            out.append({k: (None if r[k] is None else str(r[k])) for k in r.keys() if k != "_ts"})
        return out

    def getupdate(self, q):
        since = int(q["getupdate"] or 0)
        self.owner(q)
        reply = {"timestamp": str(self.now())}
        have = self.synced()
        for t in TABLES:
            reply[t] = self.rows(t, since) if t in have else []
        return reply

    def getdelete(self, q):
        since = int(q["getdelete"] or 0)
        self.owner(q)
        newest = self.one("SELECT value FROM srv_setting WHERE name='newestversion'") or NEWEST_VERSION
        reply = {"timestamp": str(self.now()), "newestversion": newest}
        for t in TABLES:
            reply[t] = [{KEYS[t]: r[0]} for r in self.db.execute(
                "SELECT keyval FROM srv_deleted WHERE tbl=? AND _ts>? ORDER BY _ts", (t, since))] if t in KEYS else []
        return reply

    def delete(self, table, keyval):
        if table not in KEYS or table not in self.synced():
            raise ApiError("没有这个表")
        n = self.db.execute("DELETE FROM %s WHERE %s=?" % (table, KEYS[table]), (keyval,)).rowcount
        if n:
            self.db.execute("INSERT INTO srv_deleted VALUES (?,?,?)", (table, keyval, self.tick()))
        return n

    # ------------------------------------------------ images and files
    def museum_image(self, iid):
        """Whether the data set has image iid: a row of table image, or an id that a synced row
        names in one of its *imageid* columns (photo-wall ids are user images)."""
        if self.one("SELECT 1 FROM image WHERE imageid=?", (iid,)):
            return True
        for t in self.synced():
            if t == "photowall":
                continue
            for c in [r[1] for r in self.db.execute("PRAGMA table_info(%s)" % t)]:
                if "imageid" in c and self.one("SELECT 1 FROM %s WHERE %s=? LIMIT 1" % (t, c), (iid,)):
                    return True
        return False

    def museum_image_size(self, iid):
        r = self.db.execute("SELECT width_mobile, height_mobile, width, height FROM map WHERE map_imageid=?", (iid,)).fetchone()
        if r:
            return (r[0], r[1]) if (r[0] or 0) > 0 and (r[1] or 0) > 0 else (r[2], r[3])
        r = self.db.execute("SELECT width, height FROM mapslice WHERE imageid=?", (iid,)).fetchone()
        if r:
            return r[0], r[1]
        r = self.db.execute("SELECT width, image_type FROM image WHERE imageid=?", (iid,)).fetchone()
        if r and r[0]:   # an equirectangular panorama is 2:1, any other image 4:3
            return r[0], r[0] // 2 if r[1] == "panorama" else r[0] * 3 // 4
        return 400, 300

    def placeholder(self, name, size, thumb):
        w, h = [min(max(int(v or 0), 16), 2048) for v in size]
        if thumb:
            w, h = 120, max(16, h * 120 // w)
        key = (name, w, h)
        if key not in self.cache:
            self.cache[key] = solid_png(name, w, h)
        return self.cache[key]

    def image(self, iid, thumb):
        if not iid.isdigit() or not self.museum_image(iid):
            return None
        return "image/png", self.placeholder("image" + iid, self.museum_image_size(iid), thumb)

    def userimage(self, iid, thumb):
        r = self.db.execute("SELECT * FROM srv_userimage WHERE imageid=?", (iid,)).fetchone() if iid.isdigit() else None
        if r is None:
            return None
        if r["data"] is not None:     # an uploaded picture; the thumbnail is the picture itself
            return r["mime"], bytes(r["data"])
        return "image/png", self.placeholder("user" + iid, (r["width"] or 300, r["height"] or 300), thumb)

    def file(self, fid):
        if not fid.isdigit() or not self.one("SELECT 1 FROM file WHERE fileid=?", (fid,)):
            return None
        return "audio/mpeg", SILENT_MP3

    def imagezip(self):
        buf = io.BytesIO()
        with zipfile.ZipFile(buf, "w", zipfile.ZIP_DEFLATED) as z:
            for (iid,) in self.db.execute("SELECT imageid FROM image ORDER BY imageid").fetchall():
                z.writestr("%s.png" % iid, self.image(str(iid), False)[1])
        return "application/zip", buf.getvalue()

    def store_upload(self, owner, kind, files, field):
        if field not in files:
            raise ApiError("缺少文件 " + field)
        data = files[field]
        size = image_size(data)
        if size is None:
            raise ApiError("不是PNG或JPEG图片")
        mime = "image/png" if data[:4] == b"\x89PNG" else "image/jpeg"
        return self.db.execute("INSERT INTO srv_userimage (owner, kind, mime, data, width, height, created) "
                               "VALUES (?,?,?,?,?,?,?)", (owner, kind, mime, data, size[0], size[1], int(time.time()))).lastrowid, size

    # ------------------------------------------------ routes
    def route(self, a, b):
        """Shortest way from place a to place b over table route, costs being the distances of
        the places' realx/realy; one segment per edge, from a to b. [] when there is none."""
        pos = {str(r[0]): (r[1] or 0, r[2] or 0, r[3] or "") for r in
               self.db.execute("SELECT placeid, realx, realy, title FROM place")}
        if a not in pos or b not in pos:
            return []
        graph = {}
        for pid, p1, p2 in self.db.execute("SELECT pathid, placeid1, placeid2 FROM route"):
            p1, p2 = str(p1), str(p2)
            if p1 in pos and p2 in pos:
                cost = math.hypot(pos[p1][0] - pos[p2][0], pos[p1][1] - pos[p2][1])
                graph.setdefault(p1, []).append((cost, p2, pid))
                graph.setdefault(p2, []).append((cost, p1, pid))
        best, prev, todo = {a: 0.0}, {}, [(0.0, a)]
        while todo:
            d, n = heapq.heappop(todo)
            if n == b or d > best.get(n, math.inf):
                continue
            for cost, m, pid in graph.get(n, []):
                if d + cost < best.get(m, math.inf):
                    best[m], prev[m] = d + cost, (n, pid, cost)
                    heapq.heappush(todo, (d + cost, m))
        if b not in prev:
            return []
        out, n = [], b
        while n != a:
            p, pid, cost = prev[n]
            out.append({"pathid": str(pid), "1": pos[p][2], "FromNodeName": "place" + p,
                        "2": pos[n][2], "ToNodeName": "place" + n, "Cost": str(int(round(cost)))})
            n = p
        return out[::-1]

    # ------------------------------------------------ the API
    def api(self, q, files):
        """Answers one ips.php request: (content type, body) or (HTTP status, content type, body)."""
        def has(k):
            return k in q
        now = int(time.time())
        if has("register"):
            self.check_authcode(q["register"])
            user, pw = "dev" + secrets.token_hex(6), secrets.token_hex(8)
            self.db.execute("INSERT INTO srv_device VALUES (?,?,?,?,?,?,?,?,?,?)", (user, pw, q.get("vi"), q.get("mac"),
                            q.get("brand"), q.get("model"), q.get("host"), q.get("user"), q.get("device"), now))
            return {"status": "0", "user": user, "pass": pw}
        if has("login"):
            self.check_authcode(q["login"])
            user = q.get("username", "")
            if not user or self.one("SELECT pass FROM srv_device WHERE user=?", (user,)) != q.get("password"):
                raise ApiError("用户名或密码错误")
            return {"status": "0", "token": self.new_token("device:" + user)}
        if has("getdelete"):
            return self.getdelete(q)
        if has("getupdate"):
            return self.getupdate(q)
        if has("userlogin"):
            self.check_authcode(q["userlogin"])
            uname = q.get("uname", "")
            if not uname or self.one("SELECT pwhash FROM srv_user WHERE uname=?", (uname,)) != self.pwhash(uname, q.get("password", "")):
                raise ApiError("用户名或密码错误")
            return self.user_reply(uname)
        if has("userregister"):
            self.check_authcode(q["userregister"])
            uname, password = q.get("uname", "").strip(), q.get("password", "")
            if not uname or not password:
                raise ApiError("请输入用户名和密码")
            if self.one("SELECT 1 FROM srv_user WHERE uname=?", (uname,)):
                raise ApiError("用户名已存在")
            self.db.execute("INSERT INTO srv_user (uname, pwhash, phone, created) VALUES (?,?,?,?)",
                            (uname, self.pwhash(uname, password), q.get("phone") or uname, now))
            return self.user_reply(uname)
        for k, thumb in (("getimagefile", False), ("getimageth", True)):
            if has(k):
                return self.image(q[k], thumb)
        for k, thumb in (("getuserimagefile", False), ("getuserimageth", True)):
            if has(k):
                return self.userimage(q[k], thumb)
        if has("getfile"):
            return self.file(q["getfile"])
        if has("getimagezip"):
            return self.imagezip()
        if has("getbarcode"):
            return ("image/png", barcode_png(q["getbarcode"])) if q["getbarcode"] else None
        if has("getversion"):
            return 404, "text/html; charset=utf-8", "<html><body>no update package</body></html>".encode()
        if has("getroute"):
            return self.route(q.get("placeid1", ""), q.get("placeid2", ""))
        if has("uploadimage") or has("uploadphoto"):
            owner = self.owner(q)
            if has("uploadimage"):    # the user's avatar
                iid, size = self.store_upload(owner, "avatar", files, "imagefile")
                if owner.startswith("user:"):
                    self.db.execute("UPDATE srv_user SET imageid=? WHERE uname=?", (str(iid), owner[5:]))
                return {"status": "0", "imageid": str(iid)}
            iid, size = self.store_upload(owner, "photo", files, "photo")   # a picture for the photo wall
            photoid = (self.one("SELECT max(photoid) FROM photowall") or 0) + 1
            self.db.execute("INSERT INTO photowall (photoid, imageid, width, height, _ts) VALUES (?,?,?,?,?)",
                            (photoid, iid, size[0], size[1], self.tick()))
            return {"status": "0", "photoid": str(photoid), "imageid": str(iid)}
        if has("feedback"):
            owner = self.owner(q)
            if not q["feedback"].strip():
                raise ApiError("反馈内容为空")
            self.db.execute("INSERT INTO srv_feedback (owner, feedback, time, created) VALUES (?,?,?,?)",
                            (owner, q["feedback"], q.get("time"), now))
            return {"status": "0", "Success": "反馈已收到，谢谢"}
        if has("emergency"):
            self.owner(q)
            if q["emergency"] not in ("PERSON", "GOODS"):
                raise ApiError("类型应为PERSON或GOODS")
            if not q.get("message", "").strip():
                raise ApiError("内容为空")
            self.db.execute("INSERT INTO emergency (title, message, sender, _ts) VALUES (?,?,?,?)",
                            (q["emergency"], q["message"], q.get("sender") if q.get("sender") not in (None, "", "null") else None, self.tick()))
            return {"status": "0"}
        if has("question"):
            owner = self.owner(q)
            try:
                answers = json.loads(q["question"])
            except ValueError:
                answers = None
            if not isinstance(answers, list) or not answers:
                raise ApiError("问卷格式错误")
            self.db.execute("INSERT INTO srv_questionnaire (owner, answers, created) VALUES (?,?,?)",
                            (owner, json.dumps(answers, ensure_ascii=False), now))
            return {"status": "0"}
        if has("vote"):
            owner = self.owner(q)
            if q["vote"] not in ("1", "2", "3", "4", "5"):
                raise ApiError("评分应为1到5")
            self.db.execute("INSERT INTO srv_vote (owner, level, created) VALUES (?,?,?)", (owner, int(q["vote"]), now))
            n, avg = self.db.execute("SELECT count(*), avg(level) FROM srv_vote").fetchone()
            return {"status": "0", "message": "感谢您的评分，%d人评分，平均%.1f分" % (n, avg)}
        if has("addcontact"):
            owner = self.owner(q)
            try:
                c = json.loads(q["addcontact"])
            except ValueError:
                c = None
            if not isinstance(c, dict):
                raise ApiError("预约格式错误")
            if not self.one("SELECT 1 FROM message WHERE messageid=?", (str(c.get("messageid")),)):
                raise ApiError("没有这个预约项目")
            if not str(c.get("name", "")).strip() or not str(c.get("phone", "")).strip():
                raise ApiError("请填写姓名和电话")
            bid = self.db.execute("INSERT INTO srv_booking (owner, messageid, name, phone, company, created) VALUES (?,?,?,?,?,?)",
                                  (owner, str(c["messageid"]), str(c["name"]), str(c["phone"]), str(c.get("company", "")),
                                   str(c.get("created") or now * 1000))).lastrowid
            return {"status": "0", "bookingid": str(bid)}
        if has("getbookingstatus"):
            owner = self.owner(q)
            data = [{k: str(r[k]) for k in ("bookingid", "messageid", "name", "phone", "attend", "created")}
                    for r in self.db.execute("SELECT * FROM srv_booking WHERE owner=? ORDER BY bookingid", (owner,))]
            return {"status": "0", "data": data}
        if has("upload_like"):
            owner = self.owner(q)
            likes = json.loads(q["upload_like"] or "[]")
            for like in likes:
                self.db.execute("INSERT INTO srv_like (owner, typeid, value, type, created) VALUES (?,?,?,?,?)",
                                (owner, str(like.get("id")), str(like.get("value")), str(like.get("type")), now))
            return {"status": "0", "count": str(len(likes))}
        if has("submitdata"):
            owner = self.owner(q)
            data = json.loads(q.get("data") or "[]")
            self.db.execute("INSERT INTO srv_data (owner, datatype, data, created) VALUES (?,?,?,?)",
                            (owner, q["submitdata"], json.dumps(data, ensure_ascii=False), now))
            return {"status": "0"}
        return 400, "application/json; charset=utf-8", json.dumps({"status": "400", "message": "未知的请求"}, ensure_ascii=False).encode()

    def admin(self, what, q):
        if what == "delete":
            return {"status": "0", "deleted": self.delete(q.get("table", ""), q.get("id", ""))}
        if what == "version":
            if not re.match(r"^\d+(\.\d+)+$", q.get("newest", "")):
                raise ApiError("newest应为x.y.z这样的版本号")
            self.db.execute("REPLACE INTO srv_setting VALUES ('newestversion', ?)", (q["newest"],))
            return {"status": "0"}
        if what == "attend":
            if q.get("attend") not in ("0", "1", "2"):
                raise ApiError("attend应为0、1或2")
            n = self.db.execute("UPDATE srv_booking SET attend=? WHERE bookingid=?", (q["attend"], q.get("bookingid"))).rowcount
            return {"status": "0" if n else "1"}
        if what == "dump":
            t = q.get("table", "")
            if not self.one("SELECT 1 FROM sqlite_master WHERE type='table' AND name=?", (t,)):
                raise ApiError("没有这个表")
            return [{k: (v if not isinstance(v, bytes) else "<%d bytes>" % len(v)) for k, v in zip(r.keys(), r)}
                    for r in self.db.execute('SELECT * FROM "%s"' % t)]
        return None


# ---------------------------------------------------------------- HTTP
class Handler(BaseHTTPRequestHandler):
    server_version = "MuseumStandIn/1.0"
    museum = None

    def do_GET(self):
        self.handle_request(b"")

    do_HEAD = do_GET

    def do_POST(self):
        if "chunked" in self.headers.get("Transfer-Encoding", ""):
            body = b""
            while True:
                n = int(self.rfile.readline().split(b";")[0], 16)
                body += self.rfile.read(n)
                self.rfile.readline()
                if n == 0:
                    break
        else:
            body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        self.handle_request(body)

    def handle_request(self, body):
        try:
            url = urlsplit(self.path)
            q = dict(parse_qsl(url.query, keep_blank_values=True))
            files = {}
            ctype = self.headers.get("Content-Type", "")
            if ctype.startswith("multipart/form-data"):
                msg = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
                    b"Content-Type: " + ctype.encode("latin-1") + b"\r\n\r\n" + body)
                for part in msg.iter_parts():
                    name = part.get_param("name", header="content-disposition")
                    files[name] = part.get_payload(decode=True) or b""     # every part, file or not
                    if part.get_filename() is None:
                        q[name] = files[name].decode("utf-8", "replace")
            elif ctype.startswith("application/x-www-form-urlencoded"):
                q.update(parse_qsl(body.decode("utf-8", "replace"), keep_blank_values=True))
            m = self.museum
            with m.lock:
                before = m.db.total_changes
                try:
                    if url.path.rstrip("/").endswith("ips.php") and url.path.startswith("/tess/"):
                        result = m.api(q, files)
                    elif url.path.startswith("/admin/"):
                        result = m.admin(url.path[7:], q)
                    else:
                        result = 404, "text/html; charset=utf-8", b"<html><body>not found</body></html>"
                except ApiError as e:
                    m.db.rollback()
                    result = {"status": "1", "message": str(e)}
                except (ValueError, TypeError, AttributeError) as e:
                    m.db.rollback()
                    result = {"status": "1", "message": "参数错误: %s" % e}
                if m.db.total_changes != before:
                    m.save()
            if result is None:    # no such file (text/html makes the app drop its copy)
                result = 404, "text/html; charset=utf-8", b"<html><body>no such file</body></html>"
            elif isinstance(result, (dict, list)):
                result = 200, "application/json; charset=utf-8", json.dumps(result, ensure_ascii=False).encode()
            elif len(result) == 2:
                result = (200,) + tuple(result)
            self.reply(*result)
        except Exception as e:
            self.reply(500, "text/html; charset=utf-8", ("<html><body>%s</body></html>" % e).encode())
            raise

    def reply(self, code, ctype, body):
        # every answer has a Content-Type and a Content-Length, never chunked
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)

    def log_message(self, fmt, *args):
        path = re.sub(r"((?:token|password)=)[^&]*", r"\1...", self.path)[:160]
        sys.stderr.write("[server] %s %s -> %s\n" % (self.command, path, args[1] if len(args) > 1 else ""))


def main():
    ap = argparse.ArgumentParser(description="Stand-in for the museum's server")
    ap.add_argument("--port", type=int, default=18080)
    ap.add_argument("--data", help="working directory for the state file (default: a new temporary one)")
    a = ap.parse_args()
    workdir = a.data or tempfile.mkdtemp(prefix="museum-server-")
    os.makedirs(workdir, exist_ok=True)
    signal.signal(signal.SIGTERM, lambda *x: sys.exit(0))
    try:
        Handler.museum = Museum(workdir)
        httpd = ThreadingHTTPServer(("127.0.0.1", a.port), Handler)
        httpd.daemon_threads = True
        print("museum server stand-in on http://127.0.0.1:%d/tess/ (state in %s)" % (httpd.server_port, workdir), flush=True)
        try:
            httpd.serve_forever()
        finally:
            httpd.server_close()
    except KeyboardInterrupt:
        pass
    finally:
        if not a.data:
            shutil.rmtree(workdir, ignore_errors=True)


if __name__ == "__main__":
    main()
