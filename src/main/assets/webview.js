/* The app's JS SDK, served in place of the remote JSSDK script (see CommonWebViewClient.interceptJsBridge and
 * WebDependent.interceptRequest). window.iqiyi.call(type, request, callback) goes to the common web view's
 * IqiyiJsBridge; its answer comes back through window.iqiyi.invoke. QIYI.call(func, args, callback) goes to the
 * web container's __$$$_native_call_ bridge; its answer comes back through QIYI.invoke, events through QIYI.cast. */
(function (w) {
    var pending = {};
    w.iqiyi = w.iqiyi || {
        version: '{{{APP_VER}}}',
        call: function (type, request, callback) {
            if (callback) { pending[type] = callback; }
            w.IqiyiJsBridge && w.IqiyiJsBridge.invoke(JSON.stringify({type: type, request: request || {}}));
        },
        invoke: function (json) {
            var msg = typeof json === 'string' ? JSON.parse(json) : json;
            var cb = pending[msg.type];
            if (cb) { delete pending[msg.type]; cb(msg.response); }
        }
    };
    var handles = {}, next = 1, listeners = {};
    w.QIYI = w.QIYI || {
        version: '{{{APP_VER}}}',
        call: function (func, args, callback) {
            var handle = next++;
            if (callback) { handles[handle] = callback; }
            w.__$$$_native_call_ && w.__$$$_native_call_.invoke(JSON.stringify({func: func, callback_handle: handle, arguments: args || {}}));
        },
        invoke: function (res) {
            var cb = handles[res.handle];
            if (cb) { delete handles[res.handle]; cb(res.status, res.result); }
        },
        on: function (event, listener) { listeners[event] = listener; },
        cast: function (event, data) { listeners[event] && listeners[event](data); }
    };
})(window);
