// 两个页面共用：调用原生时跳转到 http://dt_jscall/method=...&action=...&k=v...
// 每个参数的值按顺序作为原生方法的参数；值经 encodeURIComponent 编码，可以含 & 和 =。
// 连续调用排队发出，免得后一次跳转把前一次冲掉。
var dtQueue = [];
var dtBusy = false;

function dtCall(method, action, params) {
  var url = 'http://dt_jscall/method=' + method;
  if (action) {
    url += '&action=' + action;
  }
  if (params) {
    for (var i = 0; i < params.length; i++) {
      url += '&' + params[i][0] + '=' + encodeURIComponent(String(params[i][1]));
    }
  }
  dtQueue.push(url);
  dtPump();
}

function dtPump() {
  if (dtBusy || dtQueue.length === 0) {
    return;
  }
  dtBusy = true;
  window.location.href = dtQueue.shift();
  setTimeout(function () {
    dtBusy = false;
    dtPump();
  }, 150);
}

function toObj(data) {
  if (typeof data === 'string') {
    try { return JSON.parse(data); } catch (e) { return { result: data }; }
  }
  return data || {};
}

function clamp(v) {
  var n = parseInt(v, 10);
  if (isNaN(n) || n < 0) { n = 0; }
  if (n > 255) { n = 255; }
  return n;
}
