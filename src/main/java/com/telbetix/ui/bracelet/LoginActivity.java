/*
 * Signs the user in. onCreate starts FrontiaHelper authorization at once with a
 * LoginAuthorizationListener and loginHandler. The Sina Weibo and Tencent Weibo buttons start
 * provider-specific authorization with the same kind of listener. register reads the email and
 * password fields and then opens the main activity group.
 */
package com.telbetix.ui.bracelet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.telbetix.app.MainActivityGroup;
import com.telbetix.cloud.FrontiaHelper;

public class LoginActivity extends Activity{
	Handler loginHandler = new LoginHandler(this);
	
	final void openMainActivity(){
		Intent intent = new Intent();  
        intent.setClass(this, MainActivityGroup.class);  
        startActivity(intent); 
        // finish removes the login screen from the back stack, so Back from the main group does
        // not return here.
        finish();
	}
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        
        // 授权
        FrontiaHelper.getInstance().authorize(this, new LoginAuthorizationListener(this), loginHandler);
    }
    
    @Override
    protected void onDestroy(){
    	super.onDestroy();
    }
    
    // 注册
    public void register(View v){
    	EditText emailEditText = (EditText) this.findViewById(R.id.login_bottom_name_ext);
        String email = emailEditText.getText().toString();
        
        EditText passwordEditText = (EditText) this.findViewById(R.id.login_bottom_psw_ext);
        String password = passwordEditText.getText().toString();
       
        if((email != null && !email.trim().equals("")) && (password != null && !password.trim().equals(""))){
        }
        // 跳转到主界面
        openMainActivity();
        
    }

    // 通过新浪微博登录
    public void sinaweiboLogin(View v){
        // "sinaweibo" here and "qqweibo" below are the provider names handed to FrontiaHelper.
        FrontiaHelper.getInstance().authorize("sinaweibo", new LoginAuthorizationListener(this));
    }
    
    // 通过腾讯微博登录
    public void tencentweiboLogin(View v){
        FrontiaHelper.getInstance().authorize("qqweibo", new LoginAuthorizationListener(this));
    }
    
}
