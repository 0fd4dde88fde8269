/* H5 页面公用脚本（无外部库）。
 * Java 端：onPageFinished 调 $.jwv.event.deviceready()；_data.getItem(key, cb) 回调 cb(值)；
 * _geolocation.getCurrentPosition(ok, err) 回调 ok("毫秒", {latitude, longitude, address})；
 * _camera.getPicture(...) 回调 ok(['data:image/jpeg;base64,…', …])。err 只被引用，不被调用。 */
var $ = { jwv: { event: { deviceready: function () { if (window.ready) ready(); } } } };

function el(id) { return document.getElementById(id); }
function v(id) { return el(id).value.trim(); }
function put(id, t) { el(id).textContent = t == null ? '' : t; }

/** 查询参数；缺失或 Java 拼出的 "null" 都当作空。 */
function q(k) {
	var m = new RegExp('[?&]' + k + '=([^&]*)').exec(location.search);
	return m && m[1] != 'null' ? decodeURIComponent(m[1]) : '';
}

/** 必填输入框为空时用 _app.toastWarning 提示（标签文字），返回 false。 */
function need(id) {
	if (v(id)) return true;
	_app.toastWarning('请填写' + el(id).parentNode.firstChild.nodeValue);
	return false;
}

/** 取若干输入框的值组成对象。 */
function form(ids) {
	var o = {};
	for (var i = 0; i < ids.length; i++) o[ids[i]] = v(ids[i]);
	return o;
}

/* 输入框以同名查询参数作初值 */
document.addEventListener('DOMContentLoaded', function () {
	var a = document.querySelectorAll('input, select');
	for (var i = 0; i < a.length; i++) if (q(a[i].id)) a[i].value = q(a[i].id);
});

/* 登录信息：_data.getItem('loginInfo', 'gotLogin') → {id, token, user_pic} 或 null */
var login = null;
function readLogin() { if (window._data) _data.getItem('loginInfo', 'gotLogin'); }
function gotLogin(o) {
	login = o;
	put('login', o ? '用户 ' + o.id : '未登录');
	if (window.onLogin) onLogin(o);
}

/* 位置：_geolocation.getCurrentPosition('gotPos', 'posErr') */
var pos = null;
function readPos() { if (window._geolocation) _geolocation.getCurrentPosition('gotPos', 'posErr'); }
function gotPos(time, p) {
	pos = p && p.latitude != null ? p : null;
	put('pos', pos ? p.address + '（' + p.latitude + ', ' + p.longitude + '）' : '暂无位置');
	if (window.onPos) onPos(pos);
}
function posErr() {}

/* 图片：_camera.getPicture(mode, count, quality, width, height, 'gotPics', 'picErr') */
function gotPics(a) {
	var box = el('pics');
	box.innerHTML = '';
	for (var i = 0; i < a.length; i++) {
		var img = document.createElement('img');
		img.src = a[i];
		box.appendChild(img);
	}
}
function picErr() {}
