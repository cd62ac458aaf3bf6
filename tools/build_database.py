#!/usr/bin/env python3
"""Builds src/main/res/raw/database, the app's bundled SQLite file, from src/main/sql/database.sql.

The old file is deleted, the SQL script (schema and sample museum) is run, and user_version is
set to 1 (MyConst.DATABASE_VERSION), so the open helpers neither create nor upgrade the tables.
Run from anywhere: python3 tools/build_database.py
"""
import os
import sqlite3

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SQL = os.path.join(ROOT, "src", "main", "sql", "database.sql")
OUT = os.path.join(ROOT, "src", "main", "res", "raw", "database")

os.makedirs(os.path.dirname(OUT), exist_ok=True)
if os.path.exists(OUT):
    os.remove(OUT)
with open(SQL, encoding="utf-8") as f:
    script = f.read()
db = sqlite3.connect(OUT)
db.executescript(script)
db.execute("PRAGMA user_version = 1")
db.commit()
db.execute("VACUUM")
db.close()
print("wrote", OUT)
