/* H5 页面公用脚本（无外部库）。
 * Java 端：onPageFinished 调 $.jwv.event.deviceready()；_data.getItem(key, cb) 回调 cb(值)；
 * _geolocation.getCurrentPosition(ok, err) 回调 ok("毫秒", {latitude, longitude, address})；
 * _camera.getPicture(...) 回调 ok(['data:image/jpeg;base64,…', …])。err 只被引用，不被调用。 */
var $ = { jwv: { event: { deviceready: function () { if (window.ready) ready(); } } } };

function el(id) { return document.getElementById(id); }
function put(id, t) { el(id).textContent = t == null ? '' : t; }

/** 查询参数；缺失或 Java 拼出的 "null" 都当作空。 */
function q(k) {
	var m = new RegExp('[?&]' + k + '=([^&]*)').exec(location.search);
	return m && m[1] != 'null' ? decodeURIComponent(m[1]) : '';
}

/** 提示：_app.toastWarning（没有这个方法的页面用 alert）。 */
function warn(msg) {
	if (_app.toastWarning) _app.toastWarning(msg);
	else alert(msg);
}

/* 后台地址 _data.getItem('server', 'gotServer') → "http://…"，
 * 然后登录信息 _data.getItem('loginInfo', 'gotLogin') → {id, token, user_pic} 或 null，再调页面的 onLogin */
var server = '', login = null;
function readLogin() { _data.getItem('server', 'gotServer'); }
function gotServer(s) {
	server = s || '';
	_data.getItem('loginInfo', 'gotLogin');
}
function gotLogin(o) {
	login = o;
	if (el('login')) put('login', o ? '用户 ' + o.id : '未登录'); // 厨艺大赛页
	if (window.onLogin) onLogin(o);
}

/** 向后台 POST 表单 c/a；成功时 ok(Result, InterMSG)，失败时提示 ErrorMsg。 */
function post(c, a, params, ok) {
	var x = new XMLHttpRequest(), body = [];
	for (var k in params) body.push(k + '=' + encodeURIComponent(params[k]));
	x.open('POST', server + '/index.php?c=' + c + '&a=' + a);
	x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
	x.onload = function () {
		var m = JSON.parse(x.responseText).InterMSG;
		if (m.IsSuccess) ok(m.Result, m);
		else warn(m.ErrorMsg);
	};
	x.onerror = function () { warn('网络连接失败'); };
	x.send(body.join('&'));
}

/** 在 box 里加一行“标签：值”（值为空则不加）。 */
function line(box, label, value) {
	if (value == null || value === '') return;
	var p = document.createElement('p');
	p.textContent = label + '：' + value;
	box.appendChild(p);
}

/** 在 box 里加图片；给了 tap 时点图片调 tap(地址)。 */
function pics(box, urls, tap) {
	for (var i = 0; i < urls.length; i++) {
		if (!urls[i]) continue;
		var img = document.createElement('img');
		img.className = 'pic';
		img.src = urls[i];
		if (tap) img.onclick = tap.bind(null, urls[i]);
		box.appendChild(img);
	}
}

/** 五颗星里亮 n 颗（四舍五入）。 */
function starText(n) {
	var s = '';
	for (var i = 1; i <= 5; i++) s += i <= Math.round(n) ? '★' : '☆';
	return s;
}

/** 评分：星、分数和评价条数。 */
function rating(star, num) {
	return num ? starText(star) + ' ' + star + '（' + num + ' 条评价）' : '暂无评价';
}

var WHERE = { 1: '我家', 2: 'TA家', 3: '外卖' };

/** 在 box 里加一个按钮。 */
function button(box, text, fn) {
	var b = document.createElement('button');
	b.className = 'alt';
	b.textContent = text;
	b.onclick = fn;
	box.appendChild(b);
	return b;
}

/** 翻页：在 box 里放 上一页、“页码：n / m”、下一页，点击调 go(页码)；只有一页时不放。 */
function pager(box, p, go) {
	box.innerHTML = '';
	if (p.total_page < 2) return;
	button(box, '上一页', function () { go(p.nowpage - 1); }).disabled = p.nowpage <= 1;
	line(box, '页码', p.nowpage + ' / ' + p.total_page);
	button(box, '下一页', function () { go(p.nowpage + 1); }).disabled = p.nowpage >= p.total_page;
}

/* 位置（厨艺大赛页）：_geolocation.getCurrentPosition('gotPos', 'posErr') */
var pos = null;
function readPos() { if (window._geolocation) _geolocation.getCurrentPosition('gotPos', 'posErr'); }
function gotPos(time, p) {
	pos = p && p.latitude != null ? p : null;
	put('pos', pos ? p.address + '（' + p.latitude + ', ' + p.longitude + '）' : '暂无位置');
	if (window.onPos) onPos(pos);
}
function posErr() {}

/* 图片：_camera.getPicture(mode 1 拍照 / 2 相册, count, quality, width, height, 'gotPics', 'picErr') */
function picErr() {}
