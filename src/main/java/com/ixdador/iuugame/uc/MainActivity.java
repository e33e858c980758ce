/*
 * Bridges a Unity game to the UC game SDK and to the Umeng push service, and sends results back to
 * Unity through UnitySendMessage on the "MyMsgObj" object. onCreate enables push and then
 * initializes the SDK, which also registers the logout listener; the protected underscore methods
 * wrap login, payment, user center, exit and role reporting. A successful login starts
 * TokenCheckTask, which trades the SDK sid for an account id and nickname. Those values land in
 * static fields that _buyTGameSDK later reads as role id and name, so a purchase relies on a token
 * check having finished with code 0 first.
 */
package com.ixdador.iuugame.uc;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import cn.uc.gamesdk.GameUserLoginResult;
import cn.uc.gamesdk.IGameUserLogin;
import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.message.tag.TagManager;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {

    /**
     * Set in onCreate and later read from AddTagTask's background thread, so tag updates only work
     * once onCreate has run.
     */
    private PushAgent mPushAgent;
    
    String[] classNames = new String[]{
            "com.qent.cjopsc.UnityPlayerActivity",
            "com.qent.cjopsc.UnityPlayerNativeActivity",
    };

    /**
     * Anonymous listeners and runnables pass me to SDK calls that need the activity, because
     * inside them a bare this refers to the listener object.
     */
    final MainActivity me = this;//此处直接填入继承的组件对象this,简写为me
    private float amount = 0;
    
    /**
     * Shared by both payment paths. Only status 0 with a non-null order prints the order id,
     * amount, pay way and pay way name. Any other status prints nothing and sends nothing to
     * Unity.
     */
    private UCCallbackListener<OrderInfo> payResultListener = new UCCallbackListener<OrderInfo>() {
        public void callback(int statuscode, OrderInfo orderInfo) {
           if(statuscode == 0 && orderInfo != null){
               String orderId = orderInfo.getOrderId();
               float orderAmount = orderInfo.getOrderAmount();
               int payWay = orderInfo.getPayWay();
               String payWayName = orderInfo.getPayWayName();

               System.out.print(orderId + "," + orderAmount + "," + payWay + "," + payWayName );
           }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The push agent is fetched and enabled before the registration id is read and onAppStart
        // is reported. The UC SDK is initialized last.
        this.mPushAgent = PushAgent.getInstance(me);
        this.mPushAgent.setDebugMode(false);
        this.mPushAgent.enable();

        String device_token = UmengRegistrar.getRegistrationId(me);
        System.out.println("device_token is:"+device_token);

        PushAgent.getInstance(me).onAppStart();
        
        initTGameSDK();
    }

    private void initTGameSDK() {
        ucSdkInit();
    }

    /**
     * Does not touch the SDK, which onCreate has already initialized. It only pushes three values
     * to Unity: the MAC address (an empty string when unavailable), the platform tag and the
     * version string.
     */
    protected void _initTGameSDK(){
        System.out.println("_initTGameSDK:");
        System.out.println("set macaddress:");
        UnityPlayer.UnitySendMessage("MyMsgObj", "MACAddress", getLocalMacAddress());

        System.out.println("set pf:");
        //androiduc
        UnityPlayer.UnitySendMessage("MyMsgObj", "PF", "androiduc");

        UnityPlayer.UnitySendMessage("MyMsgObj", "VersonCode", "1.2.0.CN.AN.UC");
    }

    protected void _loginTGameSDK()
    {
        System.out.println("_loginTGameSDK:");
        ucSdkLogin();
    }

    protected void _logoutTGameSDK()
    {
        System.out.println("_logoutTGameSDK:");
        ucSdkLogout();
    }

    /**
     * orderId serves as both the custom info and the CP transaction number. itemType and json are
     * only printed or ignored. Role id and name come from TokenCheckTask's static fields, which
     * stay null until a token check returns code 0.
     */
    protected void _buyTGameSDK(String itemType, String orderId, String Price, String json)
    {
        System.out.println("_buyTGameSDK:");
        System.out.println(itemType);
        System.out.println(orderId);
        //uc
        PaymentInfo pInfo  = new PaymentInfo();
        pInfo.setCustomInfo(orderId);
        pInfo.setServerId(0);
        pInfo.setRoleId(TokenCheckTask.OpenId);
        pInfo.setRoleName(TokenCheckTask.NickName);
        pInfo.setTransactionNumCP(orderId);
        // Price must parse as a float, so "6" becomes 6.0f. A non-numeric price throws
        // NumberFormatException here, before the SDK pay call is reached.
        pInfo.setAmount(Float.parseFloat(Price));
        try {
            UCGameSDK.defaultSDK().pay(getApplicationContext(), pInfo, payResultListener);
        } catch (UCCallbackListenerNullException e) {
        }
    }

    protected void _showCenterTGameSDK(){
        ucSdkEnterUserCenter();
    }

    protected void _openOfficeUrl()
    {
        Uri uri = Uri.parse("http://www.baidu.com");
        // Opens the fixed address in whichever app handles ACTION_VIEW for it.
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    protected void _escapeTGameSDK(){
        ucSdkExit();
    }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data)
   {
          Log.v("resultCode","is:"+resultCode);
           // Only resultCode 1 closes the activity; requestCode and data are not examined.
           switch (resultCode) { 
          case 1:
        	   finish();
              break; 
           default: 
              break; 
           } 
   }
   
    /**
     * 获取本地MAC地址。
     *
     * 返回本地MAC地址。
     * **/
   private String getLocalMacAddress() {
       // Each step can yield null: the service, the connection info or the address. Any null
       // collapses to "", so callers always receive a string.
       WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
       WifiInfo info = (wifi == null) ? null : wifi.getConnectionInfo();
       String mac = (info == null) ? null : info.getMacAddress();
       if(mac == null)
           mac = "";
       
       System.out.println("mac:"+mac);
       
       return mac;
    }

    private void ucSdkInit() {

        // The logout listener is registered before initSDK, so it is already in place when init or
        // login completes.
        try {
            // 注册用户登出通知的回调。
            UCGameSDK.defaultSDK().setLogoutNotifyListener(
                    new UCCallbackListener<String>() {
                        public void callback(int statuscode, String msg) {
                            String s = "游戏接收到用户退出通知。" + msg + statuscode;
                            Log.e("UCGameSDK", s);
                            // Status -10 runs ucSdkInit again, which registers a fresh logout
                            // listener and re-initializes the SDK. Status 0 destroys the float
                            // button and tells Unity to log out. Status -2 calls ucSdkLogout.
                            if (statuscode == -10) {
                                ucSdkInit();
                            }
                            //收到登出成功状态码code = 0 ：隐藏浮标并通知游戏登出
                            if (statuscode == 0) {
                                ucSdkDestoryFloatButton();
                                UnityPlayer.UnitySendMessage("MyMsgObj", "Logout", "");
                            }
                            if (statuscode == -2) {
                                ucSdkLogout();
                            }
                        }
                    });
        } catch (UCCallbackListenerNullException e) {
        }
        // All parameters are set, along with orientation and the login UI style, before initSDK is
        // called. The general Exception catch means any failure is only logged and onCreate
        // continues.
        try {
            GameParamInfo gpi = new GameParamInfo();
            // 开发者在UC Game Platform（UCGP）的CP ID
            gpi.setCpId(44187);
            // 开发者在UC Game Platform（UCGP）为当前游戏创建的游戏ID
            gpi.setGameId(552343);
            gpi.setServerId(0);
            FeatureSwitch mFeatureSwitch = new FeatureSwitch(true, false);
            gpi.setFeatureSwitch(mFeatureSwitch);

            // 屏幕显示模式：竖屏
            UCGameSDK.defaultSDK().setOrientation(UCOrientation.PORTRAIT);

            // 登录界面样式
            UCGameSDK.defaultSDK().setLoginUISwitch(UCLoginFaceType.USE_WIDGET);

            // 调用SDK初始化方法
            UCGameSDK.defaultSDK().initSDK(me, UCLogLevel.DEBUG, false, gpi,
                    new UCCallbackListener<String>() {
                        public void callback(int code, String msg) {
                            // The init callback only logs the code and message; no follow-up
                            // action depends on it.
                            Log.e("UCGameSDK","UCGameSDK初始化接口返回数据 msg:"+ msg +",code:"+ code +",debug:"+ false + "\n");
                        }
                    });
        } catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    private String verifyGameUser(String username, String password) {
        String sid = "";
        if (username.equals(password)) {
            sid = "0c3b8357-2b24-4b2f-97d9-c14ff687bd6d113550";
        }
        return sid;
    }

    /**
     * 调起登录接口
     */
    private void ucSdkLogin() {
        // The whole login request is posted to the UI thread, so this method can be called from
        // any thread.
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    boolean gameAccountEnable = false;
                    // 游戏账号的账号管理、登录和退出里需要展现游戏名时使用
                    String gameAccountTitle = "松鼠大战";
                    // 注册SDK登录回调，并发起登录请求。
                    UCCallbackListener<String> loginCallbackListener = new UCCallbackListener<String>() {
                        public void callback(int code, String msg) {
                            Log.e("UCGameSDK","UCGameSdk登录接口返回数据:code="+ code +",msg="+ msg);
                            // On code 0 the current sid, with "&sandbox=0" appended, becomes the
                            // task's only argument. For example, sid "abc" produces a request
                            // ending in "?token=abc&sandbox=0". The float button is then created
                            // and shown; both calls post to the UI thread in that order, so
                            // creation is queued before showing.
                            if (code == 0) {
                                // 登录成功后将sid传到游戏服务端进行校验。
                            	TokenCheckTask tokenCheck = new TokenCheckTask();
                            	System.out.println("sid received");
                            	
                            	tokenCheck.execute(
                            			UCGameSDK.defaultSDK().getSid() + "&sandbox=0"
                            	        );//AsyncTask参数用于doInBackground
                            	
                            	// 登录成功后显示浮点入口
                                ucSdkCreateFloatButton();
                                ucSdkShowFloatButton();
                            }
                            // Login code -10 re-runs initialization, the same handling the logout
                            // and user-center callbacks apply to -10.
                            if (code == -10) {
                            	ucSdkInit();
                            }
                        }
                    };

                    if (gameAccountEnable) {
                        UCGameSDK.defaultSDK().login(me,
                                loginCallbackListener, new IGameUserLogin() {
                                    @Override
                                    public GameUserLoginResult process(String userName,
                                                                       String passWord) {
                                        GameUserLoginResult galr = new GameUserLoginResult();
                                        // 玩家输入的用户名和密码，获取sid。
                                        String sid = verifyGameUser(userName, passWord);
                                        // 将获取到sid设置为galr的sid成员变量
                                        if (sid != null && sid != "" && sid.length() > 0) {
                                            // 设置当前gar为登录成功的状态。
                                            galr.setLoginResult(0);
                                            galr.setSid(sid);
                                        } else {
                                            // 设置当前gar为验证是失败的状态。
                                            galr.setLoginResult(-201);
                                            galr.setSid("");
                                        }
                                        return galr;
                                    }
                                }, gameAccountTitle);
                    } else {
                        UCGameSDK.defaultSDK().login(me,
                                loginCallbackListener);
                    }
                } catch (UCCallbackListenerNullException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 调用SDK的退出接口
     */
    private void ucSdkExit() {
        // Posted to the UI thread. Code -703 leaves the game's own exit dialog in place and does
        // nothing here. Code -702 queues the float button's destruction and then ends the process
        // with System.exit(0).
        runOnUiThread(new Runnable() {
            public void run() {
                // 注册SDK退出时游戏是否弹出退出框的回调。
                UCGameSDK.defaultSDK().exitSDK(me, new UCCallbackListener<String>() {
                    public void callback(int code, String msg) {
                        if (-703 == code) {
                            //CP继续显示CP自身的退出框
                        } else if (-702 == code) {
                            // cp退出游戏的代码
                            Log.e("UCGameSDK", "退出SDK");
                            ucSdkDestoryFloatButton();
                            System.exit(0);
                        }
                    }
                });
            }
        });
    }

    /**
     * 调用SDK的登出接口
     */
    private void ucSdkLogout() {
        // After the SDK logout the version string is sent to Unity again. The "Logout" message
        // itself comes from the logout listener when it receives status 0.
        try {
            UCGameSDK.defaultSDK().logout();
            UnityPlayer.UnitySendMessage("MyMsgObj", "VersonCode", "1.2.0.CN.AN.UC");
        } catch (UCCallbackListenerNullException e) {
        }
    }

    /**
     * @description: 创建浮点
     */
    private void ucSdkCreateFloatButton() {
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // The creation callback only logs the status and data. The button is made
                    // visible separately, by ucSdkShowFloatButton.
                    UCGameSDK.defaultSDK().createFloatButton(me,
                            new UCCallbackListener<String>() {
                                public void callback(int statuscode, String data) {
                                    Log.d("SelectServerActivity`floatButton Callback", "statusCode == "
                                            + statuscode + "  data == " + data);
                                }
                            });
                } catch (UCCallbackListenerNullException e) {
                    e.printStackTrace();
                } catch (UCFloatButtonCreateException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * @description: 在坐标(100,50)显示浮动按钮
     */
    private void ucSdkShowFloatButton() {
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    UCGameSDK.defaultSDK().showFloatButton(me, 100, 50, true);
                } catch (UCCallbackListenerNullException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * @description: 销毁浮点
     */
    private void ucSdkDestoryFloatButton() {
        runOnUiThread(new Runnable() {
            public void run() {
                // Posted to the UI thread like creation and showing, so it is queued after any
                // earlier float button calls.
                UCGameSDK.defaultSDK().destoryFloatButton(me);
            }
        });
    }

    /**
     * 唤起UC论坛用户中心接口。
     */
    private void ucSdkEnterUserCenter() {
        try {
            UCGameSDK.defaultSDK().enterUserCenter(getApplicationContext(),
                    new UCCallbackListener<String>() {
                        @Override
                        public void callback(int statuscode, String data) {
                            // Status -11 starts a new login and -10 re-initializes the SDK; all
                            // other statuses are ignored. Any exception from opening the user
                            // center is only printed.
                            switch (statuscode) {
                                case -11:
                                    ucSdkLogin();
                                    break;
                                case -10:
                                    ucSdkInit();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用SDK支付接口
     */
    @SuppressWarnings("unused")
    private void ucSdkPay() {
        PaymentInfo pInfo = new PaymentInfo();
        pInfo.setCustomInfo("callback");
        pInfo.setServerId(0);
        pInfo.setRoleId("1");
        pInfo.setRoleName("1");
        pInfo.setNotifyUrl("http://192.168.1.1/notifypage.do");
        pInfo.setAmount(amount);
        try {
            UCGameSDK.defaultSDK().pay(getApplicationContext(), pInfo,
                    payResultListener);
        } catch (UCCallbackListenerNullException e) {
        }
    }

    /**
     * 通知SDK游戏进入的区服信息
     */
    private void ucSdkNotifyZone() {
        UCGameSDK.defaultSDK().notifyZone("龙吟虎啸", "111", "傲红尘");
        Log.e("UCGameSDK","通知SDK用户进入游戏分区功能调用成功");
    }

    private void ucSdkSubmitExtendData() {
    }

    /**
     * 通知sdk用户登录了哪个区服，并提交角色信息
     * 调用接口：UCGameSDK.defaultSDK().submitExtendData(String submitType, JSONObject jsonExData)提交扩展数据
     *
     * jsonExData中的字段：
     * roleId	        角色ID
     * roleName	        角色名称
     * roleLevel	    角色等级
     * zoneId	        角色所在服务器ID
     * zoneName	        角色所在服务器名称
     */
    protected void _setUserInfo(String Level, String Copper, String Gold, String Sex, String Nickname, String _serverName,String _serverId, String _userId) {
        System.out.println("------------------------------------------------>roleId:" + _userId + " roleName:" + Nickname + " roleLevel:" + Level + " zoneId:" + _serverId + " zoneName:" + _serverName);
        // Keeps the text after the first colon. For example, "s1:12" becomes "12", so zoneId is
        // 12. Without a colon, indexOf returns -1 and +1 gives 0, so "12" is used whole. A
        // remainder that is not an integer throws NumberFormatException, the catch below swallows
        // it, and nothing is submitted.
        String serverIdInt = _serverId.substring(_serverId.indexOf(":") + 1);
        try {
            // Copper, Gold and Sex are accepted but never placed in the extend data.
            JSONObject jsonExData = new JSONObject();
    		jsonExData.put("roleId", _userId);
            jsonExData.put("roleName", Nickname);
            jsonExData.put("roleLevel",Level);
            jsonExData.put("zoneId", Integer.parseInt(serverIdInt));
            jsonExData.put("zoneName",_serverName);

            UCGameSDK.defaultSDK().submitExtendData("loginGameRole", jsonExData);
            Log.e("UCGameSDK","提交游戏扩展数据功能调用成功");
        } catch (Exception e) {
        }
    }

    protected void _setUmengTag(String _lv, String _vipLevel) {
        // Joins the two values with a comma so AddTagTask can split them back into tags. For
        // example, "10" and "3" give ["10","3"]. An empty vip level gives "10,", which split
        // reduces to ["10"] because trailing empty strings are dropped. A comma inside either
        // value yields extra tags.
        new AddTagTask(_lv+","+_vipLevel).execute();
    }

    /**
     * Inner (non-static) class so it can reach the activity's mPushAgent through
     * MainActivity.this.
     */
    class AddTagTask extends AsyncTask<Void, Void, String> {
        String tagString;
        String tags[];
        public AddTagTask(String tag) {
            tagString=tag;
            tags=tagString.split(",");
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            try {
                // Existing tags are reset before the new ones are added, so the device ends up
                // carrying only the latest pair. Both calls run in doInBackground, off the UI
                // thread.
                MainActivity.this.mPushAgent.getTagManager().reset();
                TagManager.Result tagResult=MainActivity.this.mPushAgent.getTagManager().add(tags);
                Log.d("AddTagResult:",tagResult.toString());
                result=tagResult.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns the tag result text, or null if any step threw. No onPostExecute is defined,
            // so the value is not passed anywhere.
            return result;
        }
    }

    /**
     * Static nested, so OpenId and NickName are shared by every instance, while each login builds
     * a new task with its own jsonResult.
     */
    static class TokenCheckTask extends AsyncTask<String, Integer, String>   
    {   
		String jsonResult = "";   
		/**
		 * Written in onPostExecute on the UI thread and read by _buyTGameSDK. They keep the last
		 * successful values across later logins that fail.
		 */
		static  String OpenId;   
		static String NickName;
     
    @Override   
    protected String doInBackground(String... params) {  
        // 执行一个后台任务，不可以在此方法内修改UI   
    	Log.v("MyProject", "doInBackground(Params... params) called");   
        try { 
        	// The host comes from the system property token.host, with a default when it is unset.
        	// params[0], the sid plus its sandbox suffix, is appended directly after "token=".
        	String Url = "https://" + System.getProperty("token.host", "api.game.example") + "/api/work/androiduc/token/?token=";
        	Log.v("ParamsValue", "token request");
        	HttpGet httpGet = new HttpGet(Url + params[0]);   
        	HttpClient httpClient = new DefaultHttpClient();   
            // 取得HttpResponse    
            HttpResponse httpResponse = httpClient.execute(httpGet);       
                
            // 200表示连接成功    
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) { 
                // A 200 response gives the raw body. Any other status gives "Error". An
                // IOException leaves jsonResult as its initial "".
                jsonResult = EntityUtils.toString(httpResponse.getEntity());     
            } else {     
            	jsonResult = "Error";      
            }     
            httpClient.getConnectionManager().shutdown();
        } catch (ClientProtocolException e) {    
            e.printStackTrace();    
        } catch (IOException e) {    
            e.printStackTrace();    
        }    
        return jsonResult;  
        }
        
        /**
         * Runs on the UI thread with the value doInBackground returned. "Error" and "" are not
         * valid JSON, so the JSONObject constructor throws, the catch prints it, and Unity is sent
         * nothing.
         */
        protected void onPostExecute(String result) {

        try {
            System.out.println("token return:"+result);
            JSONObject jsonObj = new JSONObject(result);
            Log.v("OutPrint", result);
            int code=jsonObj.getInt("code");
            System.out.println("code is:"+code);
            // Only code 0 proceeds. content.accountId and content.nickName must both exist, or
            // getString throws before anything is sent. OpenId is sent to Unity twice, under both
            // "Token" and "OpenId".
            if(code==0)
            {
                OpenId = jsonObj.getJSONObject("content").getString("accountId");
                NickName = jsonObj.getJSONObject("content").getString("nickName");
                Log.v("OutPrint", OpenId);
                System.out.println("Token-------------------:"+OpenId);
                UnityPlayer.UnitySendMessage("MyMsgObj", "Token", OpenId);
                UnityPlayer.UnitySendMessage("MyMsgObj", "OpenId", OpenId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        }  
        
        @SuppressWarnings("unused")
		public void parseJson(String strResult)   
        {   
            try  
            {   
                 
                Log.v("----strResult----", strResult);   
                JSONObject jsonObj = new JSONObject(strResult);   
                int code = jsonObj.getInt("code");   
                Log.v("code", code + "");   
                 
            } catch (JSONException ex)  
            {   
                System.out.println("Json parse error");   
                ex.printStackTrace();   
            }   
        }       
        
    /**
     * Returns "" until doInBackground has assigned a result.
     */
    public String getJsonResult()  
    {  
        return jsonResult;     
    }

	}   

}
