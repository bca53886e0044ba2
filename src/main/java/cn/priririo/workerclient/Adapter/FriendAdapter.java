/*
 * Turns a friend list into one flat list of rows for a RecyclerView. Friends are sorted by the
 * pinyin of their nicknames, and a one-letter header string is inserted before the first friend
 * with each initial. The runtime type of a row chooses its layout and holder. getScrollPosition
 * maps a letter to its header row, and tapping a friend opens the chat screen with a serialized
 * ChatInfo.
 */
package cn.priririo.workerclient.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.priririo.workerclient.Bean.Friend;
import cn.priririo.workerclient.DIANDIAN.Contact.DChatActivity;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.ContactComparator;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.PinyinUtil;

import com.bumptech.glide.Glide;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 好友列表的适配器：按昵称拼音首字母分组，点击好友进入聊天
 */
public class FriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int ITEM_TYPE_CHARACTER = 0;
    private static final int ITEM_TYPE_FRIEND = 1;

    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    private final List<Object> resultList = new ArrayList<>();     // 字母（String）或好友（Friend）
    /**
     * Letters in the order their headers were added, used to test whether a header already exists.
     */
    private final List<String> characterList = new ArrayList<>();

    public FriendAdapter(Context mContext, List<Friend> friends) {
        this.mContext = mContext;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        handleFriend(friends);
    }

    private static String letterOf(Friend friend) {
        String pinyin = PinyinUtil.getPingYin(friend.getNickname());
        // Takes the first pinyin character in upper case; an empty pinyin, or a first character
        // outside A to Z such as "9", gives "#".
        String py = pinyin.isEmpty() ? "#" : ("" + pinyin.charAt(0)).toUpperCase(Locale.ENGLISH);
        return py.charAt(0) >= 'A' && py.charAt(0) <= 'Z' ? py : "#";
    }

    private void handleFriend(List<Friend> friends) {
        // Sorting a copy leaves the caller's list order unchanged.
        List<Friend> sorted = new ArrayList<>(friends);
        final ContactComparator comparator = new ContactComparator();
        // A header is added the first time its letter appears in this order, so sorted friends
        // with letters A, A, B give the rows "A", friend, friend, "B", friend.
        Collections.sort(sorted, (a, b) -> comparator.compare(PinyinUtil.getPingYin(a.getNickname()), PinyinUtil.getPingYin(b.getNickname())));
        for (Friend friend : sorted) {
            String py = letterOf(friend);
            if (!characterList.contains(py)) {
                characterList.add(py);
                resultList.add(py);
            }
            resultList.add(friend);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Headers are stored as String and friends as Friend, so the element's type alone decides
        // the view type.
        return resultList.get(position) instanceof String ? ITEM_TYPE_CHARACTER : ITEM_TYPE_FRIEND;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_CHARACTER) {
            return new CharacterHolder(mLayoutInflater.inflate(R.layout.d_ui_character_listitem, parent, false));
        }
        return new FriendHolder(mLayoutInflater.inflate(R.layout.d_ui_friend_listitem, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header rows only set their letter; the early return keeps them out of the friend binding
        // below.
        if (holder instanceof CharacterHolder) {
            ((CharacterHolder) holder).mTextView.setText((String) resultList.get(position));
            return;
        }
        final Friend friend = (Friend) resultList.get(position);
        FriendHolder friendHolder = (FriendHolder) holder;
        friendHolder.contact_name.setText(friend.getNickname());
        // A non-empty avatar id loads from the image endpoint on AppApi.url. Otherwise the default
        // photo is set, which also replaces an image left in a recycled row.
        if (EmptyUtils.isNotEmpty(friend.getAvatarId())) {
            Glide.with(mContext).load(AppApi.url + "/common/getImage?fileId=" + friend.getAvatarId()).into(friendHolder.profile_image);
        } else {
            friendHolder.profile_image.setImageResource(R.mipmap.worker_defult_photo);
        }
        // Each bind sets a new listener that captures this row's friend, so a recycled holder
        // opens the right chat.
        friendHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatInfo chatInfo = new ChatInfo();
                chatInfo.setId(friend.getMessageAccount());
                chatInfo.setChatName(friend.getNickname());
                Intent intent = new Intent(mContext, DChatActivity.class);
                // The chat screen gets the ChatInfo as JSON under "chatStr", with the IM account
                // as id and the nickname as chat name.
                intent.putExtra("chatStr", GsonUtil.parseBeanToJson(chatInfo));
                // NEW_TASK lets the start work even when mContext is not an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return resultList.size();
    }

    /** 字母所在的位置，没有这个字母时为 -1 */
    public int getScrollPosition(String s) {
        // indexOf finds the header row because friends are Friend objects and never equal the
        // letter string.
        return characterList.contains(s) ? resultList.indexOf(s) : -1;
    }

    static class CharacterHolder extends RecyclerView.ViewHolder {
        TextView mTextView;

        CharacterHolder(View itemView) {
            super(itemView);
            AutoUtils.auto(itemView);
            mTextView = itemView.findViewById(R.id.character);
        }
    }

    static class FriendHolder extends RecyclerView.ViewHolder {
        TextView contact_name;
        ImageView profile_image;

        FriendHolder(View itemView) {
            super(itemView);
            AutoUtils.auto(itemView);
            contact_name = itemView.findViewById(R.id.contact_name);
            profile_image = itemView.findViewById(R.id.profile_image);
        }
    }
}
