cordova.define("syvodor.FLHPlugins", function(require, exports, module) {
// The app's own plugin: FLHPlugins.<action>(args, success, error) runs the native action with
// the argument array args, e.g. FLHPlugins.isLogin([], function (loggedIn) { ... }).
var exec = require('cordova/exec');

['isLogin', 'showLogin', 'getLocationInfo', 'showBindWechat', 'changeView', 'getUserInfo',
 'showUserCenter', 'getPhotoUrl', 'showWebActivity', 'isConnected', 'clipText', 'share',
 'newShare', 'setTokenInfo', 'setHelpDetailTitle', 'showMainByTabId', 'controlHeadEle',
 'showPictures', 'getDeviceToken', 'isCloseActivity', 'getSign', 'comment', 'reply',
 'getCurUserInfo', 'showCommentDetail', 'updateMsgState', 'updateNoticeCount', 'close',
 'showInviteShare'].forEach(function (action) {
    exports[action] = function (args, success, error) {
        exec(success, error, 'FLHPlugins', action, args || []);
    };
});
});
