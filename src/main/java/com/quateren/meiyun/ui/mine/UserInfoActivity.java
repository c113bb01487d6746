/*
 * Shows the signed-in user's avatar and a three-row menu for nickname, login password and phone
 * binding, and lets the user change the avatar. onCreate reads the user from GlobalManager, builds
 * the rows with makeTestData and sends row taps to the matching edit screens. Avatar picking goes
 * through BitmapUtil, whose shared imageUri is read again in onActivityResult before uploadHeader
 * turns the image into a File and uploads it. After a successful upload the avatar is also pushed
 * to the community client and reloaded with the image caches cleared. The rows are rebuilt on
 * every resume and whenever GlobalManager reports a user-info change to the observer registered in
 * onCreate.
 */
package com.quateren.meiyun.ui.mine;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quateren.meiyun.adapter.UserItemAdapter;
import com.quateren.meiyun.engine.api.IRequestClient;
import com.quateren.meiyun.engine.model.UserInfoBean;
import com.quateren.meiyun.manager.GlobalManager;
import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.meiyun.ui.community.umengapi.api.IUserRequestClient;
import com.quateren.meiyun.ui.newmain.NewNumberBindingActivity;
import com.quateren.meiyun.ui.newmain.SetUpPassWord;
import com.quateren.meiyun.utils.BitmapUtil;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.NetworkUtil;
import com.quateren.meiyun.utils.SharedPreferencesUtil;
import com.quateren.meiyun.utils.UIUtils;
import com.quateren.yuejing.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.nets.responses.PortraitUploadResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*
 * user info
 */
public class UserInfoActivity extends BaseActivity
{

    /**
     * Set once in onCreate; the observer rebuilds the rows from this same reference, while
     * onResume reads a fresh bean from GlobalManager.
     */
    UserInfoBean user = null;
    ImageView setHeaderView;
    private UserItemAdapter adapter;
    private ProgressDialog pd;
    /**
     * Row labels by index: 0 nickname, 1 number binding, 2 login password; filled in onCreate
     * before makeTestData reads them.
     */
    private String[] itemStr = null;
    /**
     * Holds the stored "pwd" value, which picks both the password row's label and which password
     * screen a tap opens.
     */
    private SharedPreferencesUtil sp;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_user_info );
        sp = new SharedPreferencesUtil( getApplicationContext() );
        itemStr = new String[] { getString( R.string.nickname ),getString( R.string.number_binding ),"登陆密码"  };

        initTitlebar();
        // Shown only while an avatar upload runs and dismissed in both upload callbacks.
        pd = new ProgressDialog( this );
        pd.setMessage( getString( R.string.loading_en ) );
        pd.setCanceledOnTouchOutside( false );

        setHeaderView = (ImageView) findViewById( R.id.iv_set_user_header );
        View setView = findViewById( R.id.rl_set_avatar );
        setView.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                // The picked or captured image is later read through BitmapUtil.imageUri in
                // onActivityResult.
                BitmapUtil.createPickerImageDialog( UserInfoActivity.this );
            }
        } );
        ListView listView = (ListView) findViewById( R.id.lv_content_list );
        user = GlobalManager.getManager().getUserInfoBean();
        if ( user != null )
        {
            if ( !TextUtils.isEmpty( user.getAvatar() ) )
            {
                // The loaded bitmap is replaced with a circular copy once loading completes, so
                // the header always shows a round avatar.
                ImageLoader.getInstance().displayImage( user.getAvatar(), setHeaderView,
                        new SimpleImageLoadingListener()
                        {
                            @Override
                            public void onLoadingComplete( String imageUri, View view, Bitmap loadedImage )
                            {
                                super.onLoadingComplete( imageUri, view, loadedImage );
                                ( (ImageView) view ).setImageBitmap( BitmapUtil.getCircleBitmap( loadedImage ) );
                            }
                        } );
            }
            else
            {
                setHeaderView.setBackgroundResource( R.drawable.meiyun_profile_avatar );
            }
            // Adapter positions follow the list order built by makeTestData, which is not the
            // order of the item ids.
            List<InfoMenuItem> datas = makeTestData( this, user );
            adapter = new UserItemAdapter( this, datas );
            listView.setAdapter( adapter );

            listView.setOnItemClickListener( new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick( AdapterView<?> parent, View view, int position, long id )
                {
                    TextView mTextView = (TextView) view.findViewById( R.id.tv_item_sub_name );
                    // Positions map to rows as built: 0 nickname, 1 password (item id 2), 2 phone
                    // binding (item id 1).
                    switch ( position )
                    {
                         case 0:

                             Intent nickIntent = new Intent( UserInfoActivity.this, NickNameEditActivty.class );
                            startActivity( nickIntent );
                            break;

                        case 1:

                            // A password can only be set once a phone is bound; without one the
                            // tap shows a hint and opens nothing.
                            if(TextUtils.isEmpty(user.getPhone())){
                                Toast.makeText(UserInfoActivity.this,"请绑定手机后设置密码",Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // No stored password opens the first-time setup screen; otherwise the
                            // change-password screen opens.
                            String pwd = sp.getValue("pwd","");
                            if(TextUtils.isEmpty(pwd)){
                                startActivity( new Intent(UserInfoActivity.this,SetUpPassWord.class));
                            }else{
                                startActivity( new Intent(UserInfoActivity.this,ChangePwdActivity.class));
                            }

                            break;
                        case 2:
                            Intent phoneNumberIntent = new Intent( UserInfoActivity.this,
                                    NewNumberBindingActivity.class );
                            // Request code 10002 is matched in onActivityResult, where RESULT_OK
                            // closes this screen as well.
                            startActivityForResult( phoneNumberIntent, 10002 );
                            break;
                        default:
                            break;
                    }
                }
            } );
        }
        else
        {
            // Without a signed-in user the screen hands off to login and closes itself instead of
            // showing empty rows.
            startLoginPage( MyConstants.from_userInfo );
            finish();
        }
        // Registered after the user check, so it runs on both paths; onDestroy removes it, and the
        // two calls must stay paired.
        GlobalManager.getManager().addObserver( observer );
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        GlobalManager.getManager().removeObserver( observer );
    }

    /**
     * Returns null for a null user; otherwise returns three rows in the order nickname (id 0),
     * password (id 2), phone (id 1), with each unset value replaced by a hint string.
     */
    private List<InfoMenuItem> makeTestData( Context context, UserInfoBean user )
    {

        if ( user == null )
        {
            return null;
        }

        List<InfoMenuItem> datas = new ArrayList<InfoMenuItem>();
        String nickname = user.getNickname();
        String phone = user.getPhone();

        String subName = itemStr[0];
        // The literal text "null" is treated the same as an empty nickname and shows the not-set
        // hint.
        if ( TextUtils.isEmpty(nickname) || nickname.equals( "null" ))
        {
            nickname = getString( R.string.text_not_set_hint );
        }
        InfoMenuItem data1 = new InfoMenuItem( 0, subName, nickname );
        datas.add( data1 );

        // The password row shows one label when no "pwd" value is stored and another when one is.
        InfoMenuItem data3 = new InfoMenuItem( 2, itemStr[2],  TextUtils.isEmpty(sp.getValue("pwd",""))?"设置":"修改"  );
        datas.add( data3 );


        String subName_phone = itemStr[1];
        if ( TextUtils.isEmpty(phone) || phone.equals( "null" ))
        {
            phone = getString( R.string.not_bind_iphone );
        }
        else
        {
            // Keeps the first three and last four digits, e.g. 13812345678 becomes 138****5678.
            phone = phone.substring( 0, 3 ) + "****" + phone.substring( phone.length() - 4 );
        }
        InfoMenuItem data2 = new InfoMenuItem( 1, subName_phone, phone );
        datas.add( data2 );

        return datas;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Re-reads the user from GlobalManager so edits made on the screens started from here show
        // up on return.
        adapter.setData( makeTestData( this, GlobalManager.getManager().getUserInfoBean() ) );
        // Paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart( "个人信息" );
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd( "个人信息" );
    }

    @Override
    protected void onNewIntent( Intent newintent )
    {
        super.onNewIntent( newintent );
        // Stores the new intent so later getIntent calls see it rather than the one that first
        // started the activity.
        setIntent( newintent );
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );
        // The phone-binding result is handled before the imageUri check, so it never depends on
        // avatar-picker state.
        if ( requestCode == 10002 )
        {
            if ( resultCode == RESULT_OK )
            {
                finish();
            }
            return;
        }
        else if ( BitmapUtil.imageUri == null )
        {
            Toast.makeText( getApplicationContext(), R.string.load_image_fail, Toast.LENGTH_LONG ).show();
            return;
        }
        else if ( requestCode == 1 )
        {
            if ( resultCode != RESULT_OK )
            {
                Toast.makeText( getApplicationContext(), R.string.load_image_fail, Toast.LENGTH_LONG ).show();
                return;
            }
            if ( data == null )
            {
                Toast.makeText( getApplicationContext(), R.string.load_image_fail, Toast.LENGTH_LONG ).show();
                return;
            }
            // 未返回图片地址时使用预设的图片地址
            Uri uri = data.getData();
            // A result without data falls back to the preset imageUri.
            if ( uri == null )
            {
                uri = BitmapUtil.imageUri;
            }
            uploadHeader( uri );
        }
        else if ( requestCode == 2 )
        {
            if ( resultCode != RESULT_OK )
            {
                Toast.makeText( getApplicationContext(), R.string.load_image_fail, Toast.LENGTH_LONG ).show();
                return;
            }
            MyLog.i( "camera=" + data );

            // When cropPhoto returns false the uncropped camera image at imageUri is uploaded
            // directly.
            boolean isSuccess = BitmapUtil.cropPhoto( this, BitmapUtil.imageUri, 1, 400 );
            if ( !isSuccess )
            {
                uploadHeader( BitmapUtil.imageUri );
            }
        }
        else if ( requestCode == 3 )
        {
            // Request code 3 uploads imageUri without looking at resultCode or data.
            uploadHeader( BitmapUtil.imageUri );
        }
    }

    /**
     * Turns the image Uri into a File, then uploads it for the current user; a null Uri, a missing
     * user or an unresolved path each stop with a toast before the progress dialog is shown.
     */
    private void uploadHeader( Uri uriPhoto )
    {
        if ( uriPhoto == null )
        {
            Toast.makeText( GlobalManager.getManager().getContext(), getString( R.string.avator_update_fail ),
                    Toast.LENGTH_LONG ).show();
            return;
        }
        UserInfoBean user = GlobalManager.getManager().getUserInfoBean();
        if ( user == null )
        {
            Toast.makeText( GlobalManager.getManager().getContext(), getString( R.string.unlogin_prompt ),
                    Toast.LENGTH_LONG ).show();
            return;
        }

        File photo = null;
        // A file Uri already holds the path; any other scheme is resolved through the MediaStore
        // DATA column.
        if ( !uriPhoto.getScheme().equals( "file" ) )
        {
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            Cursor cursor = null;
            try
            {
                cursor = getContentResolver().query( uriPhoto, filePathColumn, null, null, null );
                if ( cursor != null && cursor.moveToFirst() )
                {
                    int columnIndex = cursor.getColumnIndex( filePathColumn[0] );
                    // getColumnIndex returns -1 when the column is absent, which is treated the
                    // same as a null path.
                    String picturePath = columnIndex >= 0 ? cursor.getString( columnIndex ) : null;
                    if ( picturePath != null )
                    {
                        photo = new File( picturePath );
                    }
                }
            }
            finally
            {
                // Closing in finally releases the cursor even when the query or a read throws.
                if ( cursor != null )
                {
                    cursor.close();
                }
            }
            if ( photo == null )
            {
                Toast.makeText( GlobalManager.getManager().getContext(), getString( R.string.avator_update_fail ),
                        Toast.LENGTH_LONG ).show();
                return;
            }
        }
        else
        {
            String picturePath = uriPhoto.getPath();
            photo = new File( picturePath );
        }

        MyLog.i( "photo path=" + uriPhoto.getPath() );
        pd.show();
        // Runs with the user and File captured here; each callback dismisses the progress dialog.
        GlobalManager.getManager().getRequestClient().uploadUserAvatar( user, photo, new IRequestClient.RequestListener()
        {

            @Override
            public void onRequestSucceed( Object response )
            {
                MyLog.i( "UserInfoList:" + response.toString() );

                // The response is cast to JSONObject; a nonzero "point" value shows a credit
                // prompt naming that amount, otherwise a plain success toast, e.g. point 5 gives a
                // prompt with +5.
                JSONObject json = (JSONObject) response;
                if(json.optInt("point")!=0){
                    UIUtils.showAddCreditPrompt("更换头像+"+json.optInt("point")+"精币",  UserInfoActivity.this);
                }else{
                    Toast.makeText( GlobalManager.getManager().getContext(),
                            getString( R.string.avator_update_succeed ), Toast.LENGTH_LONG ).show();
                }
                if ( pd != null )
                {
                    pd.dismiss();
                }
                MobclickAgent.onPageStart( "task_changephoto_succeed" );

                // Also sends the avatar URL to the community client so its user icon follows the
                // change.
                upDateUserAvatar( user.getAvatar() );
                // Both caches are cleared so the avatar URL is fetched again instead of being
                // served from cache.
                ImageLoader.getInstance().clearMemoryCache();
                ImageLoader.getInstance().clearDiskCache();
                ImageLoader.getInstance().displayImage( user.getAvatar(), setHeaderView,
                        new SimpleImageLoadingListener()
                        {
                            @Override
                            public void onLoadingComplete( String imageUri, View view, Bitmap loadedImage )
                            {
                                super.onLoadingComplete( imageUri, view, loadedImage );
                                ( (ImageView) view ).setImageBitmap( BitmapUtil.getCircleBitmap( loadedImage ) );

                            }
                        } );
            }

            @Override
            public void onRequestFailed( int errorCode, String errorMsg )
            {
                MyLog.i( "UserInfoList:" + errorCode + "--" + errorMsg );
                Toast.makeText( GlobalManager.getManager().getContext(), getString( R.string.avator_upload_fail ),
                        Toast.LENGTH_LONG ).show();
                if ( pd != null )
                {
                    pd.dismiss();
                }
            }
        } );
    }

    private void initTitlebar()
    {
        TextView titleView = (TextView) findViewById( R.id.tv_title_text );
        titleView.setText( getString( R.string.mine_sub_title_user_info ) );

        View backView = findViewById( R.id.iv_back_btn );
        backView.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                finish();
            }
        } );
    }

    /**
     * One menu row: id tells the row apart, title is the label and value the text shown next to
     * it.
     */
    public class InfoMenuItem
    {
        public String title;
        public int id;
        public String imageUrl;
        public String value;

        public InfoMenuItem( int id, String name, String value )
        {
            this.id = id;
            this.title = name;
            this.value = value;
        }

    }

    /**
     * Rebuilds the rows from the user field captured in onCreate whenever GlobalManager reports a
     * change.
     */
    private GlobalManager.UserInfoChangedObserver observer = new GlobalManager.UserInfoChangedObserver()
    {

        @Override
        public void onUserInfoChanged()
        {
            adapter.setData( makeTestData( UserInfoActivity.this, user ) );
        }
    };

    /**
     * Does nothing without a network connection; a failed request is ignored.
     */
    private void upDateUserAvatar( String avatar )
    {
        if ( NetworkUtil.isNetworkAvailable( UserInfoActivity.this ) )
        {
            GlobalManager
                    .getManager()
                    .getUserRequestClient()
                    .upLoadUserAvatar( avatar, new IUserRequestClient.RequestListener()
                    {

                        @Override
                        public void onRequestSucceed( Object t )
                        {
                            PortraitUploadResponse response = (PortraitUploadResponse) t;
                            // An empty returned icon URL leaves the community user's current icon
                            // URL unchanged.
                            if ( !TextUtils.isEmpty( response.mIconUrl ) )
                            {
                                GlobalManager.getManager().getCommUser().iconUrl = response.mIconUrl;
                            }
                        }

                        @Override
                        public void onRequestFailed( String errorMsg )
                        {
                        }
                    } );
        }
    }
}
