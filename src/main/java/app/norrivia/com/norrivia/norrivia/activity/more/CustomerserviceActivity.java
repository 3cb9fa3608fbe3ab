/*
 * Shows the customer-service screen. onCreate builds the phone list adapter and posts a request
 * for service numbers, and the reply fills the phones list. Tapping the call row either toasts
 * that no number is available or opens a bottom dialog listing the numbers; choosing one opens the
 * dialer with it. The phones list is shared between the network callback and the dialog, so the
 * dialog shows only numbers the reply has already delivered. mLoadingBar stays visible while the
 * request runs.
 */
package app.norrivia.com.norrivia.norrivia.activity.more;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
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
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CustomerserviceActivity extends BaseActivity{
     @InjectView(R.id.main_title) TextView mMainTitle;
     @InjectView(R.id.loading_bar) RelativeLayout mLoadingBar;
     
     @InjectView(R.id.first) TextView mPhoneFirst;
     @InjectView(R.id.second) TextView mPhoneSecond;
     
     /**
      * Filled by the success callback in key order phone1, phone2 and so on. It stays empty until
      * then, or when the reply is not a success, and call() treats that as no service available.
      */
     List<String> phones = new ArrayList<>();
     /**
      * Created once in initView and reused each time the dialog opens, where it is refilled from
      * phones.
      */
     QuickAdapter<String> mPhoneAdapter;
     @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         
         setContentView(R.layout.activity_customerservice);
         setRequireLogin(false);
         ButterKnife.inject(this);
         mMainTitle.setText("联系客服");
         initView();
         getPhoneNum();
     }
     
     private void initView(){
         mPhoneAdapter = new QuickAdapter<String>(this, R.layout.listitem_phone) {

             @Override
             protected void convert(BaseAdapterHelper helper, String item) {
                 helper.setText(R.id.picfile, item);
             }
         };
     }
     
     @OnClick(R.id.left_button)
     void back(){
         this.finish();
     }
     
     @OnClick(R.id.callrela)
     void call(){
         // A tap before the request has delivered, or after a failed or empty reply, lands here.
         if(phones.size() == 0){
             UIHelper.ToastMessage(this, "暂时没有客服哦！");
         }else{
             showDialog();
         }
     }
     /**
      * Posts m=api, c=Serverset, a=custom to the API host. The reply is read as JSON with a tip
      * field and an info field.
      */
     private void getPhoneNum(){
         mLoadingBar.setVisibility(View.VISIBLE);
         RequestParams params = new RequestParams(URLs.HOST_API);
         params.addBodyParameter("m", "api");
         params.addBodyParameter("c", "Serverset");
         params.addBodyParameter("a", "custom");
         
         x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {

             @Override
             public void onSuccess(String result) {
                 try {
                     JsonObject json = GsonUtils.fromJson(result, JsonObject.class);
                     String tip = GsonUtils.getJsonValue(json.toString(), "tip").toString();
                     // Only a tip of success is read as data. Any other tip shows the info value
                     // as a toast and leaves phones empty.
                     if(tip != null){
                         if(tip.equals("success")){
                             // info is parsed again from its JSON text into an object so that its
                             // phone keys can be tested with has().
                             JsonObject info = GsonUtils.fromJson(json.get("info").toString(), JsonObject.class);
                             String str = info.toString();
                             // At most one "phoneN" entry per comma-separated field
                             String[] strarray = str.split(",");
                             int len = strarray.length;
                             // Keys are 1-based. Info {"phone1":"a","phone2":"b"} splits into 2
                             // fields, so phone1 and then phone2 are read, in that order; a key
                             // the info lacks (another field, a comma in a number) is skipped.
                             for(int i = 1; i <= len; i++){
                                 String key = "phone" + i;
                                 if(!info.has(key)) continue;
                                 String value = GsonUtils.getJsonValue(info.toString(), key).toString();
                                 phones.add(value);
                             }
                         }else{
                             UIHelper.ToastMessage(CustomerserviceActivity.this, json.get("info").toString());
                         }
                     }
                 } catch (JsonParseException e) {
                     AppException.json(e).makeToast(CustomerserviceActivity.this);
                 }
                 // Called here so the loading bar is hidden after a handled reply; onCancelled and
                 // onError end the same way but show no message.
                 onFinished();
             }

             @Override
             public void onCancelled(CancelledException cex) {
                 onFinished();
             }

             @Override
             public void onError(Throwable ex, boolean isOnCallback) {
                 onFinished();
             }

             @Override
             public void onFinished() {
                 mLoadingBar.setVisibility(View.GONE);
             }
             
         });
     }
     
     private void showDialog(){
         View view = LayoutInflater.from(this).inflate(R.layout.selected_kefu, null);
         final Dialog dialog = new AlertDialog.Builder(this).create();
         Window window = dialog.getWindow();
         // The dialog sits at the bottom of the screen and uses the mydialogstyle window
         // animations.
         window.setGravity(Gravity.BOTTOM);
         window.setWindowAnimations(R.style.mydialogstyle);
         // AlertDialog installs its own content when first shown, so the inflated view replaces
         // the window content only after show() and stays in place.
         dialog.show();
         window.setContentView(view);
         ListView listView = (ListView)view.findViewById(R.id.listview);
         TextView cancle = (TextView)view.findViewById(R.id.cancle);
         listView.setAdapter(mPhoneAdapter);
         // Refills the adapter with the current phones each time the dialog opens, so numbers that
         // arrived after an earlier opening appear.
         mPhoneAdapter.replaceAll(phones);
         cancle.setOnClickListener(new View.OnClickListener() {
             
             @Override
             public void onClick(View v) {
                 dialog.dismiss();
             }
         });
         listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
             @Override
             public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 // The adapter keeps the order of phones; for example, position 1 gives the number
                 // read from phone2 when phone1 and phone2 were both present.
                 String phone = mPhoneAdapter.getItem(position);
                 // ACTION_DIAL with a tel: URI opens the dialer with the number filled in, and the
                 // user still places the call.
                 Intent intent = new Intent(Intent.ACTION_DIAL);
                 Uri data = Uri.parse("tel:" + phone);
                 intent.setData(data);
                 startActivity(intent);
                 dialog.dismiss();
             }
         });
     }
}
