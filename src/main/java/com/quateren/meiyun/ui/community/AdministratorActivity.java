/*
 * Shows the private chat thread with one fixed account and lets the user send it messages.
 * onCreate runs initView first, which creates listBean, the adapter and the send handler, then
 * sets adminId and calls initData. initData fetches the thread through GlobalManager's user
 * request client and turns each message into an AdministratorBean. Sending posts the typed text,
 * then appends the returned message to the same list and scrolls to it. listBean is shared by both
 * request callbacks and the adapter, and it only ever grows.
 */
package com.quateren.meiyun.ui.community;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.engine.model.AdministratorBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.ui.community.umengapi.api.IUserRequestClient;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.yuejing.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.MessageChat;
import com.umeng.comm.core.nets.responses.MessageChatListResponse;
import com.umeng.comm.core.nets.responses.MessageChatResponse;

import java.util.ArrayList;
import java.util.List;

public class AdministratorActivity extends BaseActivity{
    private EditText text_message;
    /**
     * Backing list of the adapter; each append must be followed by notifyDataSetChanged to show
     * up.
     */
    private List<AdministratorBean> listBean;
    private AdministratorAdapter adapter;
    private ListView messageList;
    private  String adminId ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_administrator);
        initView();
         // Assigned after initView but before initData; the fetch and every later send use this
         // id.
         adminId = "57a2e1e27019c95604d737b9";
         initData();

    }

    private void initData() {
        // The progress indicator is hidden in both the success and the failure callbacks.
        showProgerss();
        GlobalManager.getManager().getUserRequestClient().fetchChatList(adminId,new IUserRequestClient.RequestListener() {
            @Override
            public void onRequestSucceed(Object object) {
                hideProgress();
                MessageChatListResponse messageChatListResponse = (MessageChatListResponse) object;
              // A null response, a null result or an empty result shows a prompt and leaves the
              // list unchanged.
              if(messageChatListResponse!=null&&messageChatListResponse.result!=null&&messageChatListResponse.result.size()!=0){
                for (int i = 0; i <messageChatListResponse.result.size() ; i++) {
                    MessageChat message = messageChatListResponse.result.get(i);
                    // Null entries are skipped; each other entry adds exactly one bean, in
                    // response order.
                    if(message!=null){
                        CommUser user = message.creator;
                        AdministratorBean bean = new AdministratorBean();
                        bean.setTime(messageChatListResponse.result.get(i).createTime);
                        bean.setIcon(user.iconUrl);
                        bean.setContent(messageChatListResponse.result.get(i).content);
                        // The flag is true only when the creator's name equals this exact literal;
                        // every other sender gets false.
                        if (user.name.equals("社区管理员"))
                            bean.setIsComMeg(true);
                        else
                            bean.setIsComMeg(false);
                        listBean.add(bean);
                    }
                }
                // Notifies once after the whole loop, not once per added bean.
                adapter.notifyDataSetChanged();
            }else{
                  UIUtils.showPrompt("没有数据",AdministratorActivity.this);
              }
            }

            @Override
            public void onRequestFailed(String strMsg) {
                MyLog.i("onRequestFailed" + strMsg);
                hideProgress();
                UIUtils.showPrompt(strMsg,AdministratorActivity. this);
            }
        });
    }

    private void initView() {
        listBean=new ArrayList<>();
        TextView  tv_title = (TextView) findViewById(R.id.tv_title_text);
        tv_title.setText(R.string.administrator);
        ImageView back = (ImageView) findViewById(R.id.iv_back_btn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        messageList = (ListView) findViewById(R.id.admin_list);
        // Returning true consumes the long press on the list.
        messageList.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        text_message = (EditText) findViewById(R.id.admin_edtext);
        adapter = new AdministratorAdapter(this,listBean);
        messageList.setAdapter(adapter);
        Button but = (Button) findViewById(R.id.admin_send);
        but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Editable mes = text_message.getText();
                     // TextUtils.isEmpty rejects null or zero-length text only, so whitespace-only
                     // text is still sent.
                     if( TextUtils.isEmpty(mes)){
                    Toast.makeText(AdministratorActivity.this, "不能发送空消息", Toast.LENGTH_SHORT).show();
                }else{
                     GlobalManager.getManager().getUserRequestClient().sendChatMessage(adminId,mes.toString(), new IUserRequestClient.RequestListener() {
                         @Override
                         public void onRequestSucceed(Object object) {
                             MyLog.i("object"+object);
                             MessageChatResponse messageChatResponse = (MessageChatResponse) object;
                             // If the server response has no message, a prompt is shown and the
                             // typed text stays in the field.
                             if(messageChatResponse.result!=null){
                                 MessageChat chat = messageChatResponse.result;
                                 AdministratorBean send_bean = new AdministratorBean();
                                 send_bean.setTime(chat.createTime);
                                 send_bean.setIcon(chat.creator.iconUrl);
                                 send_bean.setContent(chat.content);
                                 // Messages sent from here are always marked false, unlike fetched
                                 // ones, which are marked by creator name.
                                 send_bean.setIsComMeg(false);
                                 listBean.add(send_bean);
                                 text_message.clearFocus();
                                 // Notifying before setSelection ensures the new last row exists
                                 // when the list scrolls to it.
                                 adapter.notifyDataSetChanged();
                                 text_message.setText("");//清空文本域
                                 messageList.setSelection(listBean.size() - 1);
                             }else{
                                 UIUtils.showPrompt("没有数据",AdministratorActivity.this);
                             }

                         }

                         @Override
                         public void onRequestFailed(String strMsg) {
                            // On failure the input is not cleared, so the user can send the same
                            // text again.
                            UIUtils.showPrompt(strMsg,AdministratorActivity. this);
                         }
                     });

                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause so the page's visible time is tracked under the same
        // page name.
        MobclickAgent.onPageStart("\u7ba1\u7406\u5458\u79c1\u4fe1");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("\u7ba1\u7406\u5458\u79c1\u4fe1");
    }
}
