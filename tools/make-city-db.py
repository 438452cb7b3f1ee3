#!/usr/bin/env python3
"""Builds src/main/res/raw/city_db (SQLite) from tools/city_db.sql. Run: python3 tools/make-city-db.py"""
import os, sqlite3

here = os.path.dirname(os.path.abspath(__file__))
out = os.path.join(here, '..', 'src', 'main', 'res', 'raw', 'city_db')
os.makedirs(os.path.dirname(out), exist_ok=True)
if os.path.exists(out):
	os.remove(out)
db = sqlite3.connect(out)
with open(os.path.join(here, 'city_db.sql'), encoding='utf-8') as f:
	db.executescript(f.read())
db.commit()
db.execute('VACUUM')
db.close()
print('wrote', os.path.normpath(out))
