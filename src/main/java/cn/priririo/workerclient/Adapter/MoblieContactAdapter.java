/*
 * Builds a sectioned phone-contact list for a RecyclerView. The constructor turns each contact
 * name into pinyin, sorts those strings and flattens them into resultList, where a letter or "#"
 * header row comes before the contacts it groups. getItemViewType, onCreateViewHolder and
 * onBindViewHolder then read that list by position. getScrollPosition looks up the index of a
 * header row. Each contact row shows one of three status actions.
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

import cn.priririo.workerclient.Bean.PhoneDto;
import cn.priririo.workerclient.DIANDIAN.Contact.DAddFriendRequestActivity;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.ContactComparator;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.PinyinUtil;

import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 手机联系人列表的适配器
 */

public class MoblieContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Contacts as passed in; only handleContact reads them, and it does not modify the list.
     */
    private List<PhoneDto> mContactNames;
    private LayoutInflater mLayoutInflater;
    /**
     * Pinyin of every contact, one entry per contact even when names repeat, sorted with
     * ContactComparator.
     */
    private List<String> mContactList;
    /**
     * Header labels already emitted, so each letter or "#" appears at most once.
     */
    private List<String> characterList;
    /**
     * Flattened rows in display order; every position-based method indexes into this list.
     */
    private List<PhoneDto> resultList;
    private Context mContext;

    public MoblieContactAdapter(Context mContext, List<PhoneDto> strings) {
        this.mContext = mContext;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        this.mContactNames = strings;
        // Rows are built only here, so later changes to the passed list are not reflected in the
        // adapter.
        handleContact();
    }

    private void handleContact() {
        mContactList = new ArrayList<>();
        // Groups contacts that share the same pinyin, keeping them in input order so the loop
        // below can hand them out one at a time.
        Map<String, List<PhoneDto>> map = new HashMap<>();
        for (int i = 0; i < mContactNames.size(); i++) {
            String temp = PinyinUtil.getPingYin(mContactNames.get(i).getName());
            if (!map.containsKey(temp)) {
                map.put(temp, new ArrayList<PhoneDto>());
            }
            map.get(temp).add(mContactNames.get(i));
            mContactList.add(temp);
        }
        // This sort fixes the display order of sections and contacts.
        Collections.sort(mContactList, new ContactComparator());

        resultList = new ArrayList<>();
        characterList = new ArrayList<>();

        //对联系人进行分组和排序
        for (int i = 0; i < mContactList.size(); i++) {
            String pinyin = mContactList.get(i);
            //截取联系人拼音的首字母
            String py = ("" + pinyin.charAt(0)).toUpperCase(Locale.ENGLISH);
            //将首字母排序到联系人列表中
            if (!characterList.contains(py)) {
                // For a one-character string, hashCode equals its char code, so this accepts
                // 65..90 (A-Z); digits and symbols all share one "#" section.
                if (py.hashCode() >= "A".hashCode() && py.hashCode() <= "Z".hashCode()) {
                    characterList.add(py);
                    resultList.add(new PhoneDto(py, ITEM_TYPE.ITEM_TYPE_CHARACTER.ordinal(), mContactNames.get(i).getUPhone(), mContactNames.get(i).getStatus()));
                } else if (!characterList.contains("#")) {
                    characterList.add("#");
                    resultList.add(new PhoneDto("#", ITEM_TYPE.ITEM_TYPE_CHARACTER.ordinal(), mContactNames.get(i).getUPhone(), mContactNames.get(i).getStatus()));
                }
            }

            //将联系人排序到对应首字母下面
            PhoneDto contact = map.get(pinyin).remove(0);
            resultList.add(new PhoneDto(contact.getName(), ITEM_TYPE.ITEM_TYPE_CONTACT.ordinal(), contact.getUPhone(), contact.getStatus()));
        }
    }


    /**
     * Ordinals are stored as the PhoneDto type and compared as viewType, so reordering these
     * constants changes which layout each row gets.
     */
    public enum ITEM_TYPE {
        //第一个添加了英文字符，第二个添加了联系人
        ITEM_TYPE_CHARACTER, ITEM_TYPE_CONTACT
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE.ITEM_TYPE_CHARACTER.ordinal()) {
            return new CharacterHolder(mLayoutInflater.inflate(R.layout.d_ui_character_listitem, parent, false));
        } else {
            return new MobileHolder(mLayoutInflater.inflate(R.layout.d_ui_mobile_listitem, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CharacterHolder) {
            ((CharacterHolder) holder).mTextView.setText(resultList.get(position).getName());
        } else if (holder instanceof MobileHolder) {
            MobileHolder   mobileHolder = (MobileHolder) holder;
            mobileHolder.contact_name.setText(resultList.get(position).getName());
            mobileHolder.tv_phone.setText(resultList.get(position).getUPhone());
            String status=resultList.get(position).getStatus();
            // "0" shows invite, "1" shows add and "2" shows added; any other status leaves
            // visibility as set by this holder's previous binding.
            if(status.equals("0")){
                mobileHolder.tv_invite.setVisibility(View.VISIBLE);
                mobileHolder.tv_add.setVisibility(View.GONE);
                mobileHolder.tv_added.setVisibility(View.GONE);
            }else if(status.equals("1")){
                mobileHolder.tv_invite.setVisibility(View.GONE);
                mobileHolder.tv_add.setVisibility(View.VISIBLE);
                mobileHolder.tv_added.setVisibility(View.GONE);
            }else if (status.equals("2")){
                mobileHolder.tv_invite.setVisibility(View.GONE);
                mobileHolder.tv_add.setVisibility(View.GONE);
                mobileHolder.tv_added.setVisibility(View.VISIBLE);
            }
            // The listener captures the position at bind time; only the add view opens the friend
            // request screen, passing this row's phone number.
            mobileHolder.tv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(mContext, DAddFriendRequestActivity.class);
                    intent.putExtra("phoneNumber",resultList.get(position).getUPhone());
                    // NEW_TASK allows starting the activity from a Context that may not be an
                    // activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Returns the ordinal stored in handleContact, matching the check in onCreateViewHolder.
        return resultList.get(position).getType();
    }


    @Override
    public int getItemCount() {
        // A missing or empty result list reports zero rows.
        if (EmptyUtils.isNotEmpty(resultList)) {
            return resultList.size();
        } else {
            return 0;
        }
    }

    /**
     * Returns the index of the first row named s, but only if s is a header label, otherwise -1;
     * headers precede their contacts, so "W" in the example above gives 3.
     */
    public int getScrollPosition(String s) {

        if (characterList.contains(s)) {
            for (int i = 0; i < resultList.size(); i++) {
                if (resultList.get(i).getName().equals(s)) {
                    return i;
                }
            }
        }

        return -1;
    }


    @Override
    public long getItemId(int position) {
        // Uses the position itself as the id.
        return position;
    }


    public class CharacterHolder extends RecyclerView.ViewHolder {

        TextView mTextView;

        CharacterHolder(View itemView) {
            super(itemView);
            // Lets the autolayout library adjust the inflated item's sizes for the screen.
            AutoUtils.auto(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.character);
        }
    }


    public class MobileHolder extends RecyclerView.ViewHolder {

        TextView contact_name;
        ImageView profile_image;
        TextView tv_phone;
        TextView tv_add;
        TextView tv_invite;
        TextView tv_added;
        MobileHolder(View itemView) {
            super(itemView);
            AutoUtils.auto(itemView);
            contact_name = (TextView) itemView.findViewById(R.id.contact_name);
            profile_image = (ImageView) itemView.findViewById(R.id.profile_image);
            tv_phone = (TextView) itemView.findViewById(R.id.tv_phone);
            tv_add=(TextView)itemView.findViewById(R.id.tv_add);
            tv_invite=(TextView)itemView.findViewById(R.id.tv_invite);
            tv_added=(TextView)itemView.findViewById(R.id.tv_added);
        }
    }
}
