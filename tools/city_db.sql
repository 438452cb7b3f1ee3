-- Source of res/raw/city_db (built by tools/make-city-db.py): provinces and cities with their
-- administrative codes. MainApplication reads province(code, province) and city(city, code,
-- province_code); LocationUtil looks a city's code up by its name (with or without 市).
CREATE TABLE province (code INTEGER, province TEXT);
CREATE TABLE city (city TEXT, code TEXT, province_code INTEGER);
INSERT INTO province VALUES (110000, '北京市'), (120000, '天津市'), (310000, '上海市'), (500000, '重庆市'),
	(320000, '江苏省'), (330000, '浙江省'), (370000, '山东省'), (440000, '广东省'), (510000, '四川省');
INSERT INTO city VALUES ('北京', '110100', 110000), ('天津', '120100', 120000), ('上海', '310100', 310000),
	('重庆', '500100', 500000), ('南京', '320100', 320000), ('无锡', '320200', 320000), ('苏州', '320500', 320000),
	('杭州', '330100', 330000), ('宁波', '330200', 330000), ('温州', '330300', 330000), ('济南', '370100', 370000),
	('青岛', '370200', 370000), ('烟台', '370600', 370000), ('广州', '440100', 440000), ('深圳', '440300', 440000),
	('珠海', '440400', 440000), ('佛山', '440600', 440000), ('东莞', '441900', 440000), ('成都', '510100', 510000),
	('绵阳', '510700', 510000);
