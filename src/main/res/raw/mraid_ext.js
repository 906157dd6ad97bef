// Extension of zmraid.js for incentivized rich media ads: the ad calls mraid.reward() once the
// user has completed it, which earns the ad's credit.
if (window.mraid) {
  mraid.reward = function () { mraid._send('reward', {}); };
}
