/*
 * Lists students as RecyclerView rows with a portrait, a name line showing the time type, and a
 * lesson progress line. Each row has three actions: open the record search screen for that
 * student, start a private chat, or call the student. Binding builds new click listeners for each
 * row that capture the student's id, name, photo and phone, so a recycled row acts on the student
 * last bound to it. Portraits load through the xUtils image loader with options built once in the
 * constructor, and the launcher icon is shown while loading, on failure, and when there is no
 * photo.
 */
package com.dratalor.key.ddjdcoach.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.activity.SearchRecordActivity;
import com.dratalor.key.ddjdcoach.model.Student;
import com.dratalor.key.ddjdcoach.utils.CommenUtils;
import com.dratalor.key.ddjdcoach.view.ConfirmDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

import com.dratalor.key.ddjdcoach.view.CircleImageView;

public class XYGLAdapter extends PtrrvBaseAdapter<Student.StudentListEntity, XYGLAdapter.MyViewHolder> {

    private MyViewHolder myViewHolder;
    private ImageOptions options;
    private Context context;

    public XYGLAdapter(Context context, List<Student.StudentListEntity> mList) {
        super(context, mList);
        this.context = context;
        // FIT_XY with cropping off stretches the image to the view's bounds; setUseMemCache turns
        // on the loader's memory cache for repeated URLs.
        options = new ImageOptions.Builder()
                .setCrop(false)
                .setFailureDrawableId(R.mipmap.ic_launcher)
                .setLoadingDrawableId(R.mipmap.ic_launcher)
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setUseMemCache(true)
                .build();
    }


    @Override
    public MyViewHolder onCreateMyViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        myViewHolder = new MyViewHolder(inflater.inflate(R.layout.layout_xygl_item, parent, false));
        return myViewHolder;
    }

    @Override
    public void onBindMyViewHolder(XYGLAdapter.MyViewHolder holder, int position, List<Student.StudentListEntity> datas) {
        Student.StudentListEntity listEntity = datas.get(position);
        final String studentId = listEntity.getUserId();
        final String photo = listEntity.getPhoto();
        final String name = listEntity.getName();
        String timeType = listEntity.getTimeType();
        String lesson = listEntity.getLesson();
        final String phone = listEntity.getMobile();
        String lessonTotal = listEntity.getLessonTotal();
        int lessonTotalTime = listEntity.getLessonTotalTime();
        if (!TextUtils.isEmpty(photo)) {
            // The photo path is written to the view's tag before loading, so setImgForIV can check
            // that the view still belongs to this photo.
            holder.iv_portrait.setTag(photo);
            setImgForIV(holder.iv_portrait, photo);
        } else {
            // Setting the icon explicitly matters on recycled rows, which would otherwise keep the
            // previous student's portrait.
            holder.iv_portrait.setImageResource(R.mipmap.ic_launcher);
        }
        String names = name + "(" + timeType + ")";
        CommenUtils.setTextForTV(holder.tv_name, names);
        // For lesson "L2", a lessonTotalTime of 6 and a lessonTotal of "10", this gives "L2:6/10".
        String lessons = lesson + ":" + lessonTotalTime + "/" + lessonTotal;
        CommenUtils.setTextForTV(holder.tv_lesson, lessons);
        holder.rl_look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.e(studentId);
                Intent intent = new Intent(context, SearchRecordActivity.class);
                // The record screen receives the student's user id under the "studentId" extra.
                intent.putExtra("studentId", studentId);
                context.startActivity(intent);
            }
        });
        holder.rl_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 判断用户 id 是否为空以及该用户是否已经登录融云 Server
                if (!TextUtils.isEmpty(studentId) && RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
                    // When the id is empty or the client is not connected, the tap does nothing.
                    // After opening the chat, the user info cache is refreshed so the chat shows
                    // this name and portrait. A fixed resource URI is used when the student has no
                    // photo.
                    RongIM.getInstance().startPrivateChat(context, studentId, name);
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(studentId, name, TextUtils.isEmpty(photo) ?
                            Uri.parse("android.resource://com.hskj.ddjd/2130903113") :
                            Uri.parse("http://203.0.113.10:80" + photo)));
                }
            }
        });
        holder.rl_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(phone)) {
                    // An empty or null phone shows a toast instead of the dialog.
                    showPhoneDialog(phone);
                } else {
                    Toast.makeText(context, "暂无此学员联系方式", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showPhoneDialog(final String phone) {
        ConfirmDialog dialog = new ConfirmDialog(context, "提示", "返回", "确认", "拨打电话 " + phone);
        dialog.setTitleShow(false);
        dialog.show();
        dialog.setBtn2ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call starts only if CALL_PHONE is already granted; otherwise confirming does
                // nothing and no permission request is made.
                Intent msg = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone));
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    context.startActivity(msg);
                }
            }
        });
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        CircleImageView iv_portrait;
        TextView tv_name, tv_lesson;
        RelativeLayout rl_look, rl_chat, rl_phone;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_portrait = (CircleImageView) itemView.findViewById(R.id.civ_xygl_item_portrait);
            tv_name = (TextView) itemView.findViewById(R.id.tv_xygl_item_name);
            tv_lesson = (TextView) itemView.findViewById(R.id.tv_xygl_item_lesson);
            rl_look = (RelativeLayout) itemView.findViewById(R.id.rl_xygl_item_look);
            rl_chat = (RelativeLayout) itemView.findViewById(R.id.rl_xygl_item_chat);
            rl_phone = (RelativeLayout) itemView.findViewById(R.id.rl_xygl_item_phone);
        }
    }

    private void setImgForIV(CircleImageView view, String photo) {
        CircleImageView imageView = view;
        String tagValue = (String) imageView.getTag();
        // only load when the view still belongs to this photo
        if (!TextUtils.isEmpty(tagValue)) {
            if (photo.equals(tagValue)) {
                // The server base is prefixed to the stored relative photo path, and bind() loads
                // the result into the view with the shared options.
                String url = "http://203.0.113.10:80" + photo;
                x.image().bind(imageView, url, options);
            }
        }
    }
}
