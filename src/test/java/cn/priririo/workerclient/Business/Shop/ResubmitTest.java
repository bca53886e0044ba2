/*
 * Covers a rejected application being corrected and sent again. The backend seeds an application
 * and rejects its storeName field and qualification a2, then the merchant reopens it from home.
 * Error flags appear only on rejected fields, and the identity step, already passed, is skipped.
 * After the name and the flagged image are replaced, the backend holds the application in state
 * "1" with the new name and a different a2 file.
 */
package cn.priririo.workerclient.Business.Shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import backend.ShopApi;
import cn.priririo.workerclient.Host;
import cn.priririo.workerclient.R;

import com.google.gson.JsonObject;

import org.junit.Test;

public class ResubmitTest extends ShopTest {

    @Test
    public void rejectedFieldsAreFixedAndTheApplicationSentAgain() {
        // The setup lambda receives the new worker's id and leaves an application with a rejected
        // name and a2 qualification in the backend.
        Activity home = signInMerchant(id -> {
            ShopApi.seedApply(backend, id, "王记");
            ShopApi.rejectApply(backend, id, "storeName", "a2");
        });
        // The original a2 file id is kept so the end of the test can prove the resubmission
        // replaced it.
        String oldLicence = ShopApi.application(backend, workerId).getAsJsonObject("aptitudeFileMap").getAsJsonArray("a2").get(0).getAsString();
        Host.waitFor(() -> "修改申请信息".equals(text(home, R.id.tv_apply)));
        tap(home, R.id.tv_apply);
        Activity apply = Host.next();
        assertTrue(apply instanceof ApplyShopActivity);
        Host.waitFor(() -> "王记".equals(text(apply, R.id.et_name)));
        // Only the rejected name shows its error icon; the label was not rejected, so its icon
        // stays hidden.
        assertEquals(View.VISIBLE, apply.findViewById(R.id.iv_error_name).getVisibility());
        assertEquals(View.GONE, apply.findViewById(R.id.iv_error_label).getVisibility());
        assertEquals("餐饮美食", text(apply, R.id.et_type));

        tap(apply, R.id.tv_next); // 实名已通过，直接到门店信息
        Host.waitFor(() -> visible(apply, R.id.ll_mendian));
        type(apply, R.id.et_name, "王记小馆");
        tap(apply, R.id.tv_next);
        Host.waitFor(() -> visible(apply, R.id.rv_cert));
        // Row 1 of rv_cert carries the error mark, matching the rejected a2 qualification, and its
        // tv_change_cert picks a replacement image.
        assertEquals(View.VISIBLE, row(apply.findViewById(R.id.rv_cert), 1, R.id.iv_cert_error).getVisibility());
        tapAndPick(apply, row(apply.findViewById(R.id.rv_cert), 1, R.id.tv_change_cert));
        tap(apply, R.id.tv_next);
        assertTrue(Host.next() instanceof ApplyShopSuccessActivity);

        JsonObject again = ShopApi.application(backend, workerId);
        assertEquals("1", again.get("state").getAsString());
        assertEquals("王记小馆", again.get("storeName").getAsString());
        assertEquals(1, again.getAsJsonArray("storeFileList").size());
        assertNotEquals(oldLicence, again.getAsJsonObject("aptitudeFileMap").getAsJsonArray("a2").get(0).getAsString());
    }
}
