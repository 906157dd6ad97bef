// Extension of zmraid.js for the publisher's own ads: mraid.launchApp(packageName) starts an
// installed game.
if (window.mraid) {
  mraid.launchApp = function (packageName) { mraid._send('launchApp', {'package': packageName}); };
}
