/*
 * Hosts the test screen and passes every lifecycle callback on to a BaseActivityFuncs built in
 * onCreate. Util is configured first, then baseFuncs is created, given logging and its own
 * onCreate, and only after that are the buttons wired and the SDK init calls made by name through
 * CustomFunc. Each button only logs and issues one named CustomFunc call. Pay passes hard-coded
 * test values.
 */
package tw.velnorix.mjh;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

public class MainActivity extends FragmentActivity {

    /**
     * Stays null until onCreate runs, so each forwarder checks it and drops calls that arrive
     * before it exists.
     */
    BaseActivityFuncs baseFuncs;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        InitUtil();
        baseFuncs = new BaseActivityFuncs(this);
        baseFuncs.SetLog(true);
        // SetLog is called before onCreate is forwarded.
        baseFuncs.onCreate(savedInstanceState);

        // 添加自己的逻辑，按钮响应等
        InitView();
		
		// SDK Init
		CustomFunc("TwSdkInit", "3001");
		CustomFunc("BuglySdkInit", true);
		
		Util.LogInfo("onCreateFinished");
    }

    void InitUtil()
    {
        Util.SetShowLog(true);
        Util.SetMainActivity(this);
    }

    // 测试UI, UI布局为固定文件
    void InitView()
    {
        Button btnCrash = findViewById(R.id.button_testCrash);
        btnCrash.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Util.LogInfo("Button_Crash");
				CustomFunc("BuglySdkTestCrash");
            }
        });

        Button btnLogin = findViewById(R.id.button_login);
        btnLogin.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Util.LogInfo("Button_Login");
				CustomFunc("TwSdkLogin");
            }
        });


        Button btnPay = findViewById(R.id.button_pay);
        btnPay.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Util.LogInfo("Button_Pay");
				String productId = "tw.9453play.mjh.60";
				String roleId = "290001";
				String serverId = "1";
				String orderID = "OTUwMDAx";
				String customInfo = "8+290001";
				// The arguments follow TwSdkPay's parameter order: productId, productName,
				// orderID, amount 60, roleID, roleName, vipLevel 8, serverID, serverName,
				// customInfo. serverId must be an integer string such as "1", because TwSdkPay
				// parses it.
				CustomFunc("TwSdkPay", productId, "Diamond60", orderID, 60, roleId, "南门白", 8, serverId, "Server1", customInfo);
            }
        });

        Button btnBind = findViewById(R.id.button_bind);
        btnBind.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Util.LogInfo("Button_Bind");
                CustomFunc("TwSdkBind");
				// HideLoading runs right after the bind call is issued, not when its result
				// arrives.
				Util.HideLoading();
            }
        });
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        if (baseFuncs != null) baseFuncs.onStart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (baseFuncs != null) baseFuncs.onResume();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (baseFuncs != null) baseFuncs.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy()
    {
        // Teardown callbacks (onDestroy, onStop) reach baseFuncs before super runs, while setup
        // callbacks forward after super.
        if (baseFuncs != null) baseFuncs.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (baseFuncs != null) baseFuncs.onPause();
    }

    @Override
    protected void onStop()
    {
        if (baseFuncs != null) baseFuncs.onStop();
        super.onStop();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        if (baseFuncs != null) baseFuncs.onRestart();
    }
	
	@Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (baseFuncs != null) baseFuncs.onConfigurationChanged(newConfig);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (baseFuncs != null) baseFuncs.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only forwards the result and does not call super.
        if (baseFuncs != null) baseFuncs.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Variadic entry point for every named call. Arguments are passed on as an Object array, and a
     * call made while baseFuncs is null is ignored.
     */
    public void CustomFunc(String funcName, Object... funcParams)
    {
        if (baseFuncs != null) baseFuncs.CustomFunc(funcName, funcParams);
    }
}
