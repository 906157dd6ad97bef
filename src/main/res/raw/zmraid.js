// MRAID 1.0 for rich media ads. Commands go to the app as "mraid://command?params" URLs; the app
// calls mraid._setReady(placementType) once the page has loaded and mraid._setViewable(bool).
(function () {
  var state = 'loading', placementType = 'inline', viewable = false, listeners = {};

  function send(command, params) {
    var query = [];
    for (var key in params) {
      query.push(encodeURIComponent(key) + '=' + encodeURIComponent(params[key]));
    }
    window.location = 'mraid://' + command + (query.length ? '?' + query.join('&') : '');
  }

  function fire(event, args) {
    var list = (listeners[event] || []).slice();
    for (var i = 0; i < list.length; i++) {
      list[i].apply(null, args || []);
    }
  }

  window.mraid = {
    getVersion: function () { return '1.0'; },
    getState: function () { return state; },
    getPlacementType: function () { return placementType; },
    isViewable: function () { return viewable; },
    addEventListener: function (event, listener) {
      (listeners[event] = listeners[event] || []).push(listener);
    },
    removeEventListener: function (event, listener) {
      var list = listeners[event] || [];
      for (var i = list.length - 1; i >= 0; i--) {
        if (!listener || list[i] === listener) { list.splice(i, 1); }
      }
    },
    open: function (url) { send('open', {url: url}); },
    close: function () { send('close', {}); },
    useCustomClose: function (custom) { send('useCustomClose', {shouldUseCustomClose: !!custom}); },
    expand: function () { fire('error', ['expand is not supported', 'expand']); },
    _send: send,
    _setReady: function (type) {
      placementType = type;
      state = 'default';
      fire('ready');
      fire('stateChange', [state]);
    },
    _setViewable: function (isViewable) {
      viewable = isViewable;
      fire('viewableChange', [isViewable]);
    }
  };
})();
