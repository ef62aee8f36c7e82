/*
 * Checks the car detail screen: its figures and countdown, following the car, choosing a share in
 * 5% steps within what is still open, the three quality pages, and passing the chosen share to the
 * join screen. The second test opens the screen directly from an intent after changing the share
 * already taken.
 */
package com.garverel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.garverel.activity.GarverelInfoActivity;
import com.garverel.activity.QcActivity;
import com.garverel.activity.WantGarverelActivity;
import com.garverel.administrator.garverel.MainActivity;
import com.garverel.administrator.garverel.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The detail of car 1 (joinPrice 100 万, 20% taken), opened from the home tab's latest list. */
public class CarDetailTest extends AppTest {
    @Test
    public void showsFollowsCountsAndGoesOnToJoin() throws Exception {
        MainActivity main = login(PHONE, PASSWORD);
        waitFor(() -> main.findViewById(R.id.home_list) != null);
        ListView latest = main.findViewById(R.id.home_list);
        waitFor(() -> latest.getChildCount() > 0);
        latest.performItemClick(latest.getChildAt(0), 0, 0);
        GarverelInfoActivity info = next(main, GarverelInfoActivity.class);
        ListView records = (ListView) info.findViewById(R.id.hechejilu_listview), images = (ListView) info.findViewById(R.id.hecheinfo_imgs);
        // Three record rows and a bound image adapter show that both the records and the images
        // have loaded.
        waitFor(() -> records.getChildCount() == 3 && images.getAdapter() != null);
        assertEquals("第11期 【北京】 宝马5系 530Li 2018款", text(info, R.id.hecheinfo_name));
        assertEquals("新车指导价：128.8万 合车价: 100.0万 预计销售价格：112.0万",
                text(info, R.id.hecheinfo_newsprice) + " " + text(info, R.id.hecheinfo_hecheprice) + " " + text(info, R.id.hecheinfo_yushouprice));
        assertEquals("20.0% 进行中 3", text(info, R.id.hecheinfo_progresstext) + " " + text(info, R.id.hecheinfo_statatext) + " " + text(info, R.id.zhichi_num));
        // Minutes and seconds vary with when the test runs, so only the hour count is fixed.
        assertTrue(text(info, R.id.garverel_overtime), text(info, R.id.garverel_overtime).matches("剩余时间：71:\\d\\d:\\d\\d"));
        assertEquals("李女士 ¥5.0万元", CarListTest.row(records, 0, R.id.record_name) + " " + CarListTest.row(records, 0, R.id.record_num));
        assertEquals(4, images.getCount()); // the three images and a blank end row

        click(info, R.id.hecheinfo_guanzhu);
        waitForToast("成功");
        // The follow is stored on the server under the car id.
        assertTrue(server.user(PHONE).follows.contains(1));
        assertEquals(R.mipmap.my_guanzhu, shadowOf(((ImageView) info.findViewById(R.id.hecheinfo_guanzhu)).getDrawable()).getCreatedFromResId());
        click(info, R.id.hecheinfo_guanzhu);
        // No wait is needed here, because the refusal for a car that is already followed appears
        // during the click itself.
        assertEquals("您已关注", ShadowToast.getTextOfLatestToast());

        // 5% a tap, up to the 80% still open
        for (int i = 0; i < 16; i++) click(info, R.id.jia_btn);
        // Sixteen taps give 80%. At a join price of 100 万, the amount is 80 × 100 / 100 = 80.00
        // 万元.
        assertEquals("80 ¥ 80.00 万元", text(info, R.id.garverel_num) + " " + text(info, R.id.hecheinfo_buynum));
        click(info, R.id.jia_btn);
        // A 17th tap would reach 85%, which is past the 80% still open, so the count stays at 80.
        assertEquals("不能更多啦", ShadowToast.getTextOfLatestToast());
        click(info, R.id.jian_btn);
        // One step down gives 75% and 75.00 万元.
        assertEquals("75 ¥ 75.00 万元", text(info, R.id.garverel_num) + " " + text(info, R.id.hecheinfo_buynum));

        int[] buttons = {R.id.huo_btn, R.id.shigu_btn, R.id.shui_btn};
        String[] titles = {"双重检测", "218项排查", "无重大事故损伤"};
        int[] texts = {R.string.info_shungchongjiacne, R.string.info_218paicha, R.string.info_noshigu};
        // Each quality button opens its own page, which shows the matching title and string
        // resource.
        for (int i = 0; i < 3; i++) {
            click(info, buttons[i]);
            QcActivity qc = next(info, QcActivity.class);
            assertEquals(titles[i] + " " + qc.getString(texts[i]), text(qc, R.id.qc_title) + " " + text(qc, R.id.zhengshu_text));
        }

        click(info, R.id.wantheche_btn);
        WantGarverelActivity want = next(info, WantGarverelActivity.class);
        // The chosen share travels to the join screen as the num extra, and the screen shows it as
        // 75.0 万元 of the 100 万 join price.
        assertEquals(75, want.getIntent().getIntExtra("num", 0));
        assertEquals("第11期 【北京】 宝马5系 530Li 2018款 ¥ 75.0 万元 ¥ 0.5 万元", text(want, R.id.wantheche_head) + " "
                + text(want, R.id.wantheche_quankuan) + " " + text(want, R.id.wantheche_dingjin));
    }

    @Test
    public void stopsBeforeTheStepPassesTheShareStillOpen() throws Exception {
        server.state.car(1).nowPercent = 83; // 17% open: three steps of 5, not four
        GarverelInfoActivity info = open(GarverelInfoActivity.class, new Intent().putExtra("carId", 1));
        // Waits until the screen shows the changed share, which means its data has loaded.
        waitFor(() -> text(info, R.id.hecheinfo_progresstext).equals("83.0%"));
        for (int i = 0; i < 4; i++) click(info, R.id.jia_btn);
        // Taps one to three give 5, 10 and 15. The fourth would give 20, above the 17 still open,
        // so it is refused and 15 remains.
        assertEquals("15 不能更多啦", text(info, R.id.garverel_num) + " " + ShadowToast.getTextOfLatestToast());
    }
}
