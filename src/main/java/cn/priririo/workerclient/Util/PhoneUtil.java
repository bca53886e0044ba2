/*
 * Queries the contacts provider's phone rows for name and number. It returns one PhoneDto for each
 * row that has a number, after normalising that number.
 */
package cn.priririo.workerclient.Util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import cn.priririo.workerclient.Bean.PhoneDto;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取手机通讯录中的联系人号码（每个号码一项，去掉空格、横线和 +86）
 */
public class PhoneUtil {
    private final Context context;

    public PhoneUtil(Context context) {
        this.context = context;
    }

    public List<PhoneDto> getPhone() {
        List<PhoneDto> phoneDtos = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        // A null cursor yields an empty list rather than an error.
        if (cursor == null) {
            return phoneDtos;
        }
        try {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                String phone = cursor.getString(1);
                if (phone == null) {
                    continue;
                }
                // E.g. "+86 139-1234-5678" becomes "+8613912345678" here, then "13912345678"
                // below; other country prefixes stay.
                phone = phone.replaceAll("[\\s-]", "");
                if (phone.startsWith("+86")) {
                    phone = phone.substring(3);
                }
                // Numbers are not de-duplicated, and a missing name is replaced by the number.
                phoneDtos.add(new PhoneDto(name == null ? phone : name, 1, phone, ""));
            }
        } finally {
            // Closing in finally releases the cursor even when the loop throws.
            cursor.close();
        }
        return phoneDtos;
    }
}
