/*
 * Static bridge between the Cocos game activity and the platform SDK, with every method working on
 * Bridge.getCocosActivity(). The lifecycle methods forward activity events to Sdk, and onCreate
 * then calls init, which registers the init, login, logout, switch-account, pay and exit notifiers
 * before starting Sdk.init. Game-side calls such as login, achievement, payment and exit take JSON
 * strings, turn them into SDK entity objects and hand them to User, Payment or Sdk. Results come
 * back asynchronously through the notifiers, which store the account id and token on Bridge and
 * report to the game through Bridge callbacks or a Lua global.
 */
package com.sdk;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;

import com.hireal.utils.CallLuaUtil;
import com.hireal.utils.Util;
import com.garrania.plugin.Bridge;
import com.hirealxiaomi.Payment;
import com.hirealxiaomi.Platform;
import com.hirealxiaomi.Sdk;
import com.hirealxiaomi.User;
import com.hirealxiaomi.entity.GameRoleInfo;
import com.hirealxiaomi.entity.OrderInfo;
import com.hirealxiaomi.entity.UserInfo;
import com.hirealxiaomi.notifier.ExitNotifier;
import com.hirealxiaomi.notifier.InitNotifier;
import com.hirealxiaomi.notifier.LoginNotifier;
import com.hirealxiaomi.notifier.LogoutNotifier;
import com.hirealxiaomi.notifier.PayNotifier;
import com.hirealxiaomi.notifier.SwitchAccountNotifier;

import org.json.JSONException;
import org.json.JSONObject;

public class SDK {
	
    /**
     * Product_Code and Product_Key are passed to Sdk.init, and Product_Code is also stored as the
     * Bridge app id on every login or account switch.
     */
    private static String Product_Code = "YOUR_PRODUCT_CODE";
    private static String Product_Key = "YOUR_PRODUCT_KEY";
    public static final int REQUEST_WRITE_EXTERNAL_STORAGE = 10000;
    public static final int REQUEST_READ_PHONE_STATE = 10001;
    /**
     * Set to true only by the init success notifier; no shown code sets it back to false.
     */
    public static boolean m_sdkInited;
    /**
     * Set to true by switchAccount before it goes through the normal login flow.
     */
    public static boolean m_isSwitchInGame;
    /**
     * Codes that the game sends as "dataType" to achievement; DATA_TYPE_CREATE_ROLE is the only one
     * compared there, and it marks the report as a new role.
     */
    private static int DATA_TYPE_ENTER_CLIENT = 1; // 进入客户端
    private static int DATA_TYPE_CREATE_ROLE = 2; // 创建角色
    private static int DATA_TYPE_LEVEL_UP = 3; // 角色升级
    private static int DATA_TYPE_CREATE_ALLIANCE = 4; // 创建联盟
    private static int DATA_TYPE_JOIN_ALLIANCE = 5; // 加入联盟
    
    // ===================生命周期
    public static void onCreate() {
    	// Sdk.onCreate must run before init so the platform has the activity before the notifiers
    	// are set and Sdk.init is called.
    	Sdk.getInstance().onCreate(Bridge.getCocosActivity());
    	init();
    }
    
    public static void onStart() {
    	Sdk.getInstance().onStart(Bridge.getCocosActivity());
    }
    
    public static void onResume() {
    	Sdk.getInstance().onResume(Bridge.getCocosActivity());
    }
    
    public static void onPause() {
    	Sdk.getInstance().onPause(Bridge.getCocosActivity());
    }
    
    public static void onRestart() {
    	Sdk.getInstance().onRestart(Bridge.getCocosActivity());
    }
    
    public static void onStop() {
    	Sdk.getInstance().onStop(Bridge.getCocosActivity());
    }
    
    public static void onDestroy() {
    	Sdk.getInstance().onDestroy(Bridge.getCocosActivity());
    }
    
    public static void onNewIntent(Intent intent) {
    	Sdk.getInstance().onNewIntent(intent);
    }
    
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    	Sdk.getInstance().onActivityResult(Bridge.getCocosActivity(), requestCode, resultCode, data);
    }
    
    /**
     * This and the following handlers are empty, so these activity events never reach the SDK.
     */
    public static void onBackPressed() {
    	
    }
    
    public static void onConfigurationChanged(Configuration newConfig) {
    	
    }
    
    public static void antiAddiction() {
    	
    }
    
    public static void dispatchTouchEvent(MotionEvent ev) {
    	
    }
    
    public static void onSaveInstanceState(Bundle outState) {
    	
    }
    
    public static void onWindowFocusChanged(boolean hasFocus) {
    	
    }
    
 // ===================权限

    public static void checkAppPermission() {
        // Calls Bridge.checkAppPermissionCallback("1") only when READ_PHONE_STATE is already
        // granted; when a request is shown, this method sends no callback and the answer arrives
        // later through the activity's permission result with code REQUEST_READ_PHONE_STATE.
        try {
            if (ContextCompat.checkSelfPermission(Bridge.getCocosActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                Util.d("App has no permission [READ_PHONE_STATE]");
                ActivityCompat.requestPermissions(Bridge.getCocosActivity(), new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_READ_PHONE_STATE);
            } else {
                Util.d("App have permission do login!");
                Bridge.checkAppPermissionCallback("1");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Util.d("permission have exception do init");
            // Any exception from the check or the request reports "0", so the game still gets an
            // answer.
            Bridge.checkAppPermissionCallback("0");
        }
    }
    
    /**
     * Returns false as soon as one entry equals PackageManager.PERMISSION_DENIED (-1);
     * an empty array returns true, e.g. {0, 0} gives true and {0, -1} gives false.
     */
    public static boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED)
                return false;
        }
        return true;
    }
    
    // ====================background
    
    public static void setBackground(boolean background) {
        Util.d("background 状态：" + background);
    }
    
	// =====================基本接口接入

	public static void init() {
        // 初始化的回调，失败时重新初始化
        Platform.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                // The notifiers below write their results to Bridge fields and callbacks, so all
                // of them are set before Sdk.init at the end of this method.
                m_sdkInited = true;
                Util.d("初始化成功");
            }
            
            @Override
            public void onFailed(String code, String message) {
                Util.d("初始化失败:" + code);
                // Calling init again registers every notifier afresh and restarts Sdk.init,
                // repeating for as long as initialization keeps failing.
                init();
            }
        });
        
        // 登录的回调
        Platform.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo user) {
                // A null user counts as a failed login, so the game always gets either
                // loginSuccessCallback or loginFailCallback.
                if (user != null) {
                	String uid = user.getUID();
                    String token = user.getToken();
                    // openId, accessToken and appId must be set before loginSuccessCallback,
                    // because that callback tells the game that these values are ready.
                    Bridge.setOpenId(uid);
                    Bridge.setAccessToken(token);
                    Bridge.setAppId(Product_Code);
                    Bridge.loginSuccessCallback();
                } else {
                	Bridge.loginFailCallback(new JSONObject());
                }
            }
            
            @Override
            public void onCancel() {
                Util.d("取消登陆");
                // Cancel and failure both send an empty JSONObject, so the game cannot tell them
                // apart from this payload.
                Bridge.loginFailCallback(new JSONObject());
            }
            
            @Override
            public void onFailed(String code, String message) {
            	Util.d("登录失败：" + code);
                Bridge.loginFailCallback(new JSONObject());
            }
        });
        
        // 账号注销的接口回调
        Platform.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                Util.d("注销成功");
                // Clears the stored account before the Lua global _G_LOGOUT_ACCOUNT is called, so
                // the game's logout handler sees no old credentials.
                Bridge.setOpenId("");
                Bridge.setAccessToken("");
                CallLuaUtil.luaCallByName(Bridge.getCocosActivity(), "_G_LOGOUT_ACCOUNT", "");
            }
            
            @Override
            public void onFailed(String code, String message) {
            	Util.d("注销失败:" + code);
            }
        });
        
        // 切换账号的结果回调
        Platform.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo user) {
                // Goes through the same Bridge steps as a normal login; a null user, a cancel or a
                // failure is only logged and the game is not told.
                if (user != null) {
                	Util.d("切换账号成功\n\rUserID:  " + user.getUID() + "\n\rUserName:  " + user.getUserName());
                	
                    String uid = user.getUID();
                    String token = user.getToken();
                    
                    Bridge.setOpenId(uid);
                    Bridge.setAccessToken(token);
                    Bridge.setAppId(Product_Code);
                    Bridge.loginSuccessCallback();
                }
            }
            
            @Override
            public void onCancel() {
                Util.d("取消切换账号");
            }
            
            @Override
            public void onFailed(String code, String error) {
            	Util.d("切换账号失败:" + code);
            }
        });
        
        // 支付的结果回调
        Platform.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String cpOrderId, String extrasParams, String sign) {
                // Each pay result reaches the game through Bridge, with the notifier's arguments
                // under their names.
                Util.d("支付成功");
                try {
                    Bridge.paymentSuccessCallback(new JSONObject().put("cpOrderId", cpOrderId).put("extrasParams", extrasParams).put("sign", sign));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
            @Override
            public void onCancel(String extrasParams) {
                Util.d("支付取消");
                try {
                    Bridge.paymentFailCallback(new JSONObject().put("extrasParams", extrasParams));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
            @Override
            public void onFailed(String errCode, String errMsg, String extrasParams) {
            	Util.d("支付失败:pay failed,,message:" + errMsg);
                try {
                    Bridge.paymentFailCallback(new JSONObject().put("errCode", errCode).put("errMsg", errMsg).put("extrasParams", extrasParams));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        
        // 游戏退出的回调
        Platform.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
            	// The game is told before System.exit(0) ends the whole process, and nothing after
            	// that line runs.
            	Bridge.exitSuccessCallback();
                System.exit(0);
            }

            @Override
            public void onFailed(String code, String message) {
            	Util.d("退出失败：" + code);
            }
        });
        // Starts platform initialization, and its result comes back through the init notifier set
        // above.
        Sdk.getInstance().init(Bridge.getCocosActivity(), Product_Code, Product_Key);// SDK初始化
	}
	
	public static void login() {
        // The login UI is started on the UI thread because the game can call this method from a
        // non-UI thread; logout below is called on whatever thread calls it.
        Bridge.getCocosActivity().runOnUiThread(new Runnable() {
        	@Override
            public void run() {
                // 登录
        		User.getInstance().login(Bridge.getCocosActivity());
            }
        });
    }
    
	public static void logout() {
        //注销
        User.getInstance().logout(Bridge.getCocosActivity());
    }
	
	// =====================================游戏成就系统
    public static void achievement(String json) {
		  //用户角色数据上报
		  try {
			// A missing key or a value of the wrong type throws JSONException inside this try, and
			// the catch only prints it, so nothing is reported and the game is not told.
			JSONObject jsonObj = new JSONObject(json);
			int dataType = jsonObj.getInt("dataType");
			
			GameRoleInfo gameRole = new GameRoleInfo();
			gameRole.setServerID(jsonObj.getString("serverId"));// 服务器id (必传字段,未传入的角色信息小米移动游戏无法使用)
			gameRole.setServerName(jsonObj.getString("serverName")); // 服务器名称（必传字段,未传入的角色信息小米移动游戏无法使用）
			gameRole.setGameRoleID(jsonObj.getString("roleId")); // 用户在游戏内的角色ID（必传字段,未传入的角色信息小米移动游戏无法使用）
			gameRole.setGameRoleName(jsonObj.getString("roleName")); // 用户在游戏内的角色名称（必传字段,未传入的角色信息小米移动游戏无法使用）
			gameRole.setGameUserLevel(jsonObj.getString("roleLv")); // 角色等级 （必传字段,未传入的角色信息小米移动游戏无法使用）
			gameRole.setVipLevel(jsonObj.getString("roleVip")); // vip等级
			gameRole.setGameBalance(jsonObj.getString("roleCoinAmount")); // 游戏余额（必传字段）
			gameRole.setPartyName(jsonObj.getString("rolePartyName")); // 游戏帮派名称
			gameRole.setRoleCreateTime(jsonObj.getString("roleRegistTime")); // 游戏创建角色时间（必传字段）
			gameRole.setPartyId(jsonObj.getString("rolePartyId")); // 游戏帮派id
			gameRole.setGameRoleGender(jsonObj.getString("roleGender")); // 游戏角色性别
			gameRole.setGameRolePower(jsonObj.getString("rolePower")); // 游戏角色战力
			gameRole.setPartyRoleId(jsonObj.getString("rolePartyRoleId")); // 游戏角色在帮派中的id
			gameRole.setPartyRoleName(jsonObj.getString("rolePartyRoleName")); // 游戏角色在帮派中的名称
			gameRole.setProfession(jsonObj.getString("roleProfession")); // 游戏角色职业名称
			gameRole.setProfessionId(jsonObj.getString("roleProfessionId")); // 游戏角色职业id
			// Only the friend list is URL-decoded here, so "+" turns into a space and %XX escapes
			// into UTF-8 characters; every other field is passed on exactly as given.
			gameRole.setFriendlist(java.net.URLDecoder.decode(jsonObj.getString("roleFriendlist"),"utf-8")); // 游戏好友关系列表
			
			// The last argument is true only for dataType 2; for example, dataType 3 for a
			// level-up gives false.
			User.getInstance().setGameRoleInfo(Bridge.getCocosActivity(), gameRole, dataType == DATA_TYPE_CREATE_ROLE);
			Bridge.achievementSuccessCallback(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void payment(String json) {
		  //游戏内支付
		  try {
			// Any parse or decode error skips the whole pay call, and the catch only prints the
			// stack trace.
			JSONObject jsonObj = new JSONObject(json);
			GameRoleInfo userPayInfo = new GameRoleInfo();
			userPayInfo.setServerID(jsonObj.getString("serverId")); // 服务器id （必传字段）
			// serverName, rolePartyName, productName and productDesc are URL-decoded as UTF-8,
			// while ids, levels and the other fields are used as sent.
			userPayInfo.setServerName(java.net.URLDecoder.decode(jsonObj.getString("serverName"),"utf-8")); // 服务器名称（必传字段）
			userPayInfo.setGameRoleName(jsonObj.getString("roleName")); // 用户在游戏内的角色名称（必传字段）
			userPayInfo.setGameRoleID(jsonObj.getString("roleId")); // 用户在游戏内的角色ID（必传字段）
			userPayInfo.setGameUserLevel(jsonObj.getString("roleLv")); // 用户在游戏内的角色等级（必传字段）
			userPayInfo.setVipLevel(jsonObj.getString("roleVip")); // vip等级
			userPayInfo.setGameBalance(jsonObj.getString("roleCoinAmount")); // 游戏余额（必传字段）
			userPayInfo.setPartyName(java.net.URLDecoder.decode(jsonObj.getString("rolePartyName"),"utf-8")); // 游戏帮派名称
			userPayInfo.setRoleCreateTime(jsonObj.getString("roleRegistTime")); // 游戏创建角色时间
			
			OrderInfo orderInfo = new OrderInfo();
			orderInfo.setCpOrderID(jsonObj.getString("cpOrderId")); // 订单号(必传字段)
			orderInfo.setGoodsName(java.net.URLDecoder.decode(jsonObj.getString("productName"),"utf-8")); // 商品名称(必传字段)
			// productAmount and productPrice must be JSON ints, since getInt throws on text that
			// cannot be parsed as a number.
			orderInfo.setCount(jsonObj.getInt("productAmount")); // 商品数量
			orderInfo.setAmount(jsonObj.getInt("productPrice")); // 支付金额(必传字段)
			orderInfo.setGoodsID(jsonObj.getString("productId")); // 商品ID(必传字段)
			orderInfo.setGoodsDesc(java.net.URLDecoder.decode(jsonObj.getString("productDesc"),"utf-8")); // 商品描述
			orderInfo.setPrice(jsonObj.getInt("productPrice")); // 价格(必传字段)
			orderInfo.setExtrasParams(jsonObj.getString("extension"));// 透传参数
			orderInfo.setCallbackUrl(jsonObj.getString("noticeUrl")); //商户服务器的回调接口
			// The result arrives later through the PayNotifier set in init.
			Payment.getInstance().pay(Bridge.getCocosActivity(), orderInfo, userPayInfo); //userPayInfo为上报游戏信息
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// =====================================登出登录和退出

	public static void exit(String json) {
        //退出
        Util.d("exit called");
        
        // When the platform shows its own exit dialog, the exit is left to it; otherwise the
        // confirm dialog below asks first.
        if(Platform.getInstance().isShowExitDialog()) {
        	Sdk.getInstance().exit(Bridge.getCocosActivity());
        } else {
            // The cancel button has a null listener, so it only closes the dialog and the game
            // keeps running. The dialog is shown on the UI thread, like the login UI above.
            Bridge.getCocosActivity().runOnUiThread(new Runnable() {
            	@Override
                public void run() {
            new AlertDialog.Builder(Bridge.getCocosActivity()).setTitle("退出").setMessage("是否退出游戏?").setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					//退出SDK方法，游戏在退出回调中自行完成自己的退出
					// Lua is answered by the ExitNotifier, before System.exit(0), once the exit
					// succeeds.
					Sdk.getInstance().exit(Bridge.getCocosActivity());
				}
			}).setNegativeButton("取消",null).show();
                }
            });
        }
    }
	
	public static void switchAccount() {
        //切换账号
        m_isSwitchInGame = true;
        // Reuses login, so a successful switch comes back through the login notifier just like a
        // first login.
        login();
        Util.d("switchAccount called");
    }

}
