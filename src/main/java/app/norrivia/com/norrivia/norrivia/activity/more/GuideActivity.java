/*
 * Shows a usage guide: onCreate sets the title and posts a request, and the HTML in the reply is
 * rendered in the mContent WebView. The loading bar is visible from the request until its callback
 * ends. A non-success tip or an HTTP failure is reported by toast instead of content.
 */
package app.norrivia.com.norrivia.norrivia.activity.more;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.norrivia.com.norrivia.AppException;
import app.norrivia.com.norrivia.R;
import app.norrivia.com.norrivia.base.BaseActivity;
import app.norrivia.com.norrivia.norrivia.model.URLs;
import app.norrivia.com.norrivia.utils.GsonUtils;
import app.norrivia.com.norrivia.utils.UIHelper;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class GuideActivity extends BaseActivity{
    
      @InjectView(R.id.main_title) TextView mMainTitle;
      @InjectView(R.id.loading_bar) RelativeLayout mLoadingBar;
      @InjectView(R.id.guidcontent) WebView mContent;
      
      @Override
      protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          
          setContentView(R.layout.activity_guide);
          setRequireLogin(false);
          // Injection comes after setContentView and before initView and getInfo, because both of
          // those touch injected views.
          ButterKnife.inject(this);
          initView();
          getInfo();
      }
      private void initView() {
          mMainTitle.setText("使用指南");
      }
      
      @OnClick(R.id.left_button)
      void back(){
          this.finish();
      }
      
      private void getInfo(){
          mLoadingBar.setVisibility(View.VISIBLE);
          RequestParams params = new RequestParams(URLs.HOST_API);
          params.addBodyParameter("m", "api");
          params.addBodyParameter("c", "Serverset");
          // Posts m=api, c=Serverset, a=introduce_info. When tip is success, the info field of the
          // JSON reply holds the guide's HTML.
          params.addBodyParameter("a", "introduce_info");
          x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {

              @Override
              public void onSuccess(String result) {
                  try {
                      JsonObject json = GsonUtils.fromJson(result, JsonObject.class);
                      String tip = GsonUtils.getJsonValue(json.toString(), "tip").toString();
                      if(tip != null){
                          if(tip.equals("success")){
                              String info = GsonUtils.getJsonValue(json.toString(), "info").toString();
                              // With null base and history URLs, the info string is shown as a
                              // standalone HTML page decoded as UTF-8.
                              mContent.loadDataWithBaseURL(null,info, "text/html", "UTF-8", null);
                          }else{
                              UIHelper.ToastMessage(GuideActivity.this, "请求错误！");
                          }
                      }
                  } catch (JsonParseException e) {
                      AppException.json(e).makeToast(GuideActivity.this);
                  }
                  // Hiding the loading bar here covers both the success path and a caught parse
                  // error.
                  onFinished();
              }

              @Override
              public void onCancelled(CancelledException cex) {
                  onFinished();
              }

              @Override
              public void onError(Throwable ex, boolean isOnCallback) {
                  // Only an HttpException gets the network toast. Other throwables only hide the
                  // loading bar.
                  if(ex instanceof HttpException){
                      UIHelper.ToastMessage(GuideActivity.this, "网络错误！");
                  }
                  onFinished();
              }

              @Override
              public void onFinished() {
                  mLoadingBar.setVisibility(View.GONE);
              }
              
          });
      }
      /**
       * URL-encodes a string as UTF-8, so "a b" becomes "a+b". It returns the empty string if the
       * encoding is rejected.
       */
      private String codeString(String string){
          String notice = "";
          try {
              notice = URLEncoder.encode(string, "utf-8");
          } catch (UnsupportedEncodingException e1) {
          }
          return notice;
      }
}
