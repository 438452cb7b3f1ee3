#!/usr/bin/env python3
"""Writes the placeholder art: one solid-colour PNG per drawable into src/main/res/drawable/, with a
short word centred on each image-only control. Needs Debian's python3-pil and fonts-wqy-microhei.
Run from anywhere: /usr/bin/python3 tools/make-art.py"""
import os
from PIL import Image, ImageDraw, ImageFont

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'res', 'drawable')

FONT = '/usr/share/fonts/truetype/wqy/wqy-microhei.ttc'
ICON = (48, 48)
THUMB = (160, 120)
LINE = (48, 2)
DOT = (12, 12)

ART = {
	# launcher, guide pages
	'ic_launcher': (ICON, 0x2E7D32),
	'guide1': ((240, 400), 0xBBDEFB),
	'guide2': ((240, 400), 0xC8E6C9),
	'start_img': ((240, 400), 0x2E7D32),
	# tab bar icons
	'main_home_click': (ICON, 0x1E88E5, '首页'),
	'main_special_click': (ICON, 0x8E24AA, '频道'),
	'mian_upload_click': (ICON, 0x00897B, '我要秀'),
	'main_fans_show_click': (ICON, 0xF4511E, '球友秀'),
	'main_set_click': (ICON, 0x6D4C41, '我的'),
	# thumbnails and placeholders
	'bg_video': (THUMB, 0x9E9E9E),
	'bg_pt': (THUMB, 0xA5D6A7),
	'bg_channel_item_def': ((160, 90), 0xB0BEC5),
	'have_no_drama': ((240, 160), 0xEEEEEE),
	'default_user': (ICON, 0x90A4AE),
	# carousel dots: current one white, others grey
	'video_hot_btn_xx1': (DOT, 0xFFFFFF),
	'video_hot_btn_xx2': (DOT, 0x616161),
	# collect star: collected amber, not collected pale grey
	'btn_star_click': (ICON, 0xFFC107, '已收藏'),
	'btn_star_upclick': (ICON, 0xCFD8DC, '收藏'),
	# channel title icons
	'channel_wonderful_click': (ICON, 0xE53935),
	'channel_teach_click': (ICON, 0x1E88E5),
	'channel_star_click': (ICON, 0xFDD835),
	'channel_fancy_click': (ICON, 0x8E24AA),
	'channel_147_click': (ICON, 0x00ACC1),
	'channel_9_click': (ICON, 0xFB8C00),
	'channel_8_click': (ICON, 0x3949AB),
	'channel_live_click': (ICON, 0xD81B60),
	# category popup icons (lighter shades of the channel colours)
	'special_title_img': ((40, 40), 0xE57373),
	'special_pop_teach': ((40, 40), 0x64B5F6),
	'special_pop_star': ((40, 40), 0xFFF176),
	'special_pop_fancy': ((40, 40), 0xBA68C8),
	'special_pop_collection': ((40, 40), 0x4DD0E1),
	'special_pop_fans_show': ((40, 40), 0xFF8A65),
	'special_pop_fans_unclick': (ICON, 0x795548),
	'special_pop_9': ((40, 40), 0xFFB74D),
	'special_pop_8': ((40, 40), 0x7986CB),
	'special_pop_live': ((40, 40), 0xF06292),
	# dividers
	'special_pop_line': (LINE, 0xBDBDBD),
	'live_item_line': (LINE, 0xCCCCCC),
	'myvideo_line': (LINE, 0xE0E0E0),
	# download / upload row states: pause orange, resume green
	'myvideo_pause_click': (ICON, 0xFFA000),
	'myvideo_down_click': (ICON, 0x43A047),
	'video_pass': ((48, 24), 0x43A047),
	'video_no_pass': ((48, 24), 0xE53935),
	# title bar buttons (search, history, more), new-episode mark, loading spinner
	'search_icon': ((32, 32), 0xFFF59D, '搜索'),
	'btn_time_unclick': ((32, 32), 0xFFCC80, '历史'),
	'btn_more': ((32, 32), 0xB2DFDB, '分类'),
	'load': ((36, 36), 0xFFFFFF),
	# pull-to-refresh arrows (down: pull, up: release), title bar back button
	'ic_pulltorefresh_arrow': ((24, 24), 0x757575),
	'ic_pulltorefresh_arrow_up': ((24, 24), 0x26A69A),
	'model_back_btn': ((32, 32), 0xE0E0E0, '返回'),
	'return_icon': ((32, 32), 0x9E9E9E, '返回'),
	# share an uploaded video or a detail, delete mode of my videos and uploads
	'share_icon': ((32, 32), 0x0277BD, '分享'),
	'btn_clean': ((32, 32), 0xC62828, '删除'),
	'drama_new_tag': ((24, 14), 0xE53935),
}


def draw(w, h, rgb, word):
	"""A solid w x h picture of colour rgb with word centred on it, dark on light colours, else white."""
	r, g, b = (rgb >> 16) & 255, (rgb >> 8) & 255, rgb & 255
	img = Image.new('RGB', (w, h), (r, g, b))
	if word:
		font = ImageFont.truetype(FONT, min(h // 2, (w - 4) // len(word)))
		ImageDraw.Draw(img).text((w / 2, h / 2), word, font=font, anchor='mm',
			fill=(33, 33, 33) if 299 * r + 587 * g + 114 * b > 150000 else (255, 255, 255))
	return img


os.makedirs(OUT, exist_ok=True)
for name, ((w, h), rgb, *word) in sorted(ART.items()):
	draw(w, h, rgb, word[0] if word else None).save(os.path.join(OUT, name + '.png'), optimize=True)
print('%d drawables written to %s' % (len(ART), os.path.normpath(OUT)))
