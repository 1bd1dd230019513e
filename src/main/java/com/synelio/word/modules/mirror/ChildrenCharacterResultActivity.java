/*
 * Shows a result screen for a name passed in through the launching Intent, with a randomly picked
 * fixed description printed by a PrinterTextView. onCreate inflates the layout, reads the name,
 * sets the title, binds the views and then fills them, in that order. The description is picked
 * once per created instance, so each new creation, including recreation by the system, may show a
 * different text. Printing is stopped in onPause and started again in onRestart. The back button
 * finishes the screen, and the home button opens MainActivity with an extra naming this screen as
 * the source.
 */
package com.synelio.word.modules.mirror;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synelio.word.modules.main.MainActivity;
import com.synelio.word.modules.main.base.AbstractBaseActivity;
import com.synelio.word.modules.main.view.PrinterTextView;
import com.zyt.mediation.ks.R;

import java.util.Random;

public class ChildrenCharacterResultActivity extends AbstractBaseActivity implements View.OnClickListener{

    /**
     * View fields are null until bindViews runs in onCreate, so they must not be used before it.
     */
    public ImageView backButton;
    public AppCompatImageView homeButton;
    public AppCompatTextView nameView;
    /**
     * Holds the "name" extra, or null when the launching Intent carries no such extra.
     */
    public String name;
    public PrinterTextView resultPrinter;

    /**
     * Fixed result texts; pickRandomResult places them in an array in declaration order, so each
     * field's position there decides whether it can be shown.
     */
    public String descriptionA = "性格分析：\n" +
            "为人有进取心,但稍嫌性急.有竞争之心,不肯服输,能积蓄财富及有一定的社会地位." +
            " 是一个野心家,有独裁之心,意志顽强,不会永远安于现状.\n" +
            "侵略性，有野心，心智能力及体力都很充沛。保守而节俭，但牵涉到异性时例外；慎防法律纠纷及过食。试着抑制你的奢侈和投机的倾向。\n" +
            "命造简批：\n" +
            "事业方面：在事业方面，可以从事思考方面的职业。\n" +
            "婚姻方面：妾夺妻权，但有善待丈夫。不爱妻反爱妾。\n" +
            "华盖：擅长艺术---绘画,音乐,而且勤学苦练,做事勤恳.\n"+
            "天乙：能得贵人,朋友的帮忙,使自己受益不浅.\n" +
            "天福贵人：不愁吃穿,衣食丰足.\n" +
            "月上伤官：兄弟缘薄，感情不和，较不尊重父母。\n" +
            "时上伤官：与儿子的缘份较薄，女多子少，晚运较不幸。\n" +
            "年上偏财：继承祖业，但比较迟。\n" +
            "月上偏印：适合艺术家、医生、明星、星相命理学家、理发业。\n" +
            "时上偏印：对子女较不利。\n" +
            "年上正印：生在富贵之家，祖先富裕。\n" +
            "为人慷慨，喜爱春风，见事多学少成，幼灾父母重拜，九流中人，夫妻无刑，儿女不孤，六亲少靠，女人贤良，纯和之命。\n" +
            "单独从时辰论命：适合的职业：艺术、政治、建筑、电气、属金水事业可忌土类。 应该注意年限：十一岁，十八岁，三十六岁，四十九岁，五十八岁，八十八岁。";

    public String descriptionB = "性格分析：为人有进取心,但稍嫌性急.有竞争之心,不肯服输,能积蓄财富及有一定的社会地位. 是一个野心家,有独裁之心,意志顽强,不会永远安于现状.\n" +
            "个性悦人，直觉力极佳，除非能经常控制过份感情用事的个性，否则会发展成无法控制的脾气，长时的孤独，会有做白日梦和过份抑郁的倾向，应多和性情相近的人接触，最重要的是不可过份偏激。\n\n" +
            "命造简批：\n" +
            "事业方面：在事业方面，可以从事思考方面的职业。\n" +
            "华盖：擅长艺术---绘画,音乐,而且勤学苦练,做事勤恳.\n" +
            "天乙：能得贵人,朋友的帮忙,使自己受益不浅.\n" +
            "天福贵人：不愁吃穿,衣食丰足.\n" +
            "月上比肩：有兄弟姊妹是养子之倾向，有独立性的事业，争财，理财之特性。\n" +
            "时上伤官：与儿子的缘份较薄，女多子少，晚运较不幸。\n" +
            "年上偏财：继承祖业，但比较迟。\n" +
            "时上偏印：对子女较不利。\n" +
            "年上正印：生在富贵之家，祖先富裕。\n" +
            "月上正印：有智慧、有慈悲心。\n" +
            "为人慷慨，喜爱春风，见事多学少成，幼灾父母重拜，九流中人，夫妻无刑，儿女不孤，六亲少靠，女人贤良，纯和之命。\n" +
            "单独从时辰论命：适合的职业：艺术、政治、建筑、电气、属金水事业可忌土类。 应该注意年限：十一岁，十八岁，三十六岁，四十九岁，五十八岁，八十八岁。";
    public String descriptionC = "性格分析：为人有进取心,但稍嫌性急.有竞争之心,不肯服输,能积蓄财富及有一定的社会地位. 是一个野心家,有独裁之心,意志顽强,不会永远安于现状.\n" +
            "头脑灵活，易受感动，计划达不到时，有缺乏耐心和易发火的倾向，非常爱好海洋，愿意为自己所爱的人牺牲。\n" +
            "命造简批：自己瘦，妻子肥胖。\n" +
            "事业方面：在事业方面，可以受到配偶或与配偶同辈的帮助。\n" +
            "婚姻方面：妻贤慧能持家，得衣食财帛，妻肥胖。\n" +
            "将星：有组织领导能力,精明能干,能办大事,享有声誉.\n" +
            "天乙：能得贵人,朋友的帮忙,使自己受益不浅.\n" +
            "月上正官：必受父母之所爱，一生少劳苦。\n" +
            "月正官：子孙得力，老运得安乐荣华。子女相貌敦厚，性情和顺，孝顺父母。\n" +
            "月上劫财：资财难聚，喜欢投机性的财源，自尊心强，较重视外表穿著。\n" +
            "年上正财：祖上富贵之人。\n" +
            "时上正财：晚年幸福，子孙富贵，且孝顺。\n" +
            "年上正印：生在富贵之家，祖先富裕。\n" +
            "为人酒食不少，福禄有余，凶中化吉，早年财帛不聚，多收入多支出，晚景兴隆。女人中年与晚景多牺牲利益，保持之命。\n" +
            "单独从时辰论命：适合的职业：实业家、政治家、中介人、教员、矿业。忌木类。 应该注意年限：十九岁，廿七岁，卅六岁，卅九岁，六六岁。";
    public String descriptionD = "性格分析：有领导能力,善于策划.对于爱的人,会毫无保留的爱她.有孤僻的一面.对财产,地位及思想颇为 执着,因此造成困扰及纠纷.\n" +
            "敏锐的智力和卓越的集中力，避免把人生看得太认真，明朗快活的气氛，和性情相近的朋友相处，可助你除去这种倾向。非常有吸引力的个性，独立的天性，使你在商场非常成功。爱好音乐和旅行。\n" +
            "命造简批：经商下海做生意。\n" +
            "事业方面：在事业方面，可以受到父亲的帮助。\n" +
            "桃花：夫妻恩爱不同凡响,互相爱幕如宾,如胶似膝,形影不离.\n" +
            "将星：有组织领导能力,精明能干,能办大事,享有声誉.\n" +
            "天乙：能得贵人,朋友的帮忙,使自己受益不浅\n" +
            "月上正官：必受父母之所爱，一生少劳苦。\n" +
            "年上伤官：得不到祖业，福份减少。\n" +
            "月上伤官：兄弟缘薄，感情不和，较不尊重父母。\n" +
            "时上正财：晚年幸福，子孙富贵，且孝顺。\n" +
            "年上正印：生在富贵之家，祖先富裕。\n" +
            "为人幼年有灾，中年衣食足用，男招好妻，身闲心苦，多喜多忧，兄弟少力，六亲冷淡，凡事自作自为，女人贤能之命。\n" +
            "单独从时辰论命：适合的职业：医师、护士、政治、明星、技艺、料理店、油业。忌金类。 应该注意年限：六岁，十二岁，廿四岁，卅三岁，四五岁，五四岁，八五岁。";
    public String descriptionE = "性格分析：是一个白手兴家的典型,不愿意依靠别人,要靠自己的力量爬上高层.脾气颇大,加上有少许骄傲, 人人敬而远之,少朋友.\n" +
            "赋有聪明、科学和试验的头脑，独立守秩序的精神，以及锐利的外交谋略。此特质使你很容易得到一生中所想要的东西。\n" +
            "命造简批：要注意预防眼睛方面的疾病，容易近视。\n\n" +
            "事业方面：在事业方面，可以受到姊妹的帮助。\n" +
            "桃花：其人风流多情,难守贞操,多有外遇.\n" +
            "将星：有组织领导能力,精明能干,能办大事,享有声誉.\n" +
            "天乙：能得贵人,朋友的帮忙,使自己受益不浅.\n" +
            "天福贵人：不愁吃穿,衣食丰足.\n" +
            "月上正官：必受父母之所爱，一生少劳苦。\n" +
            "时上劫财：与儿子的缘份薄。\n" +
            "月上伤官：兄弟缘薄，感情不和，较不尊重父母。\n" +
            "年上偏财：继承祖业，但比较迟。\n" +
            "时上正财：晚年幸福，子孙富贵，且孝顺。\n" +
            "年上偏印：较守不住祖业，失去家庭教育。\n" +
            "为人胆大，有权柄及谋略，早年平平，中年成就，晚景大好，作事按机，女人饶舌絮刮之命言多必失，守己安分，幸福遁来。\n" +
            "单独从时辰论命：适合的职业：化学、采访、教员、文艺、新兴事业、加工业。忌土类。应该注意年限：十九岁，廿五岁，卅二岁，四九岁，七十八岁。";

    // Picks one of the last four descriptions; index 0 is never chosen.
    public final String pickRandomResult(){
        // The array is rebuilt on each call from the current field values, so a field changed
        // before setupContent runs is what gets picked.
        String[] descriptions = {descriptionA,descriptionB,descriptionC,descriptionD,descriptionE};
        Random random = new Random();
        // nextInt(4) yields 0 to 3, so after adding 1 the index is 1 to 4; for example, a draw of
        // 0 returns descriptionB and a draw of 3 returns descriptionE.
        int index = random.nextInt(4) + 1;
        Log.i("随机数", "getResult: " + index);
        return descriptions[index];
    }

    public final void loadName(){
        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent, and that null later reaches
        // nameView.setText.
        name = intent.getStringExtra("name");
    }

    public final void setupTitle(){
        // The title view id comes from a different generated R class than the other views, but it
        // is looked up in the same inflated layout.
        TextView title = findViewById(com.zyt.mediation.tuia.R.id.tv_title);
        title.setVisibility(View.VISIBLE);
        title.setText("子女八字");
    }

    public final void bindViews(){
        backButton= findViewById(R.id.img_back);
        homeButton= findViewById(R.id.img_home);
        nameView = findViewById(R.id.txt_name);
        resultPrinter = findViewById(R.id.txt_result);
    }

    /**
     * Needs bindViews and loadName to have run first, since it uses the bound views and the loaded
     * name. The print text is set before startPrinting so printing begins with the chosen
     * description.
     */
    public final void setupContent(){
        backButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        nameView.setText(name);
        resultPrinter.setPrintText(pickRandomResult());
        resultPrinter.startPrinting();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before bindViews and setupTitle, because findViewById
        // searches only the current content view.
        setContentView(R.layout.activity_result_children_character);
        loadName();
        setupTitle();
        bindViews();
        setupContent();
    }
    @Override
    public void onPause() {
        // resultPrinter is assigned during onCreate, so it is expected to be set by the time the
        // activity pauses.
        resultPrinter.stopPrinting();
        super.onPause();
    }

    @Override
    public void onRestart() {
        // Guards the restart call in case the printer view was not bound. onRestart runs only
        // after onStop, so this resumes printing that onPause stopped.
        if(null != resultPrinter){
            resultPrinter.startPrinting();
        }
        super.onRestart();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_home:
                // This activity is not finished here, so it stays on the back stack beneath
                // MainActivity.
                Intent intent = new Intent(ChildrenCharacterResultActivity.this,MainActivity.class);
                intent.putExtra("from","ChildrenCharacterResultActivity");
                startActivity(intent);
                break;
            case R.id.img_back:
                // Ends this screen and returns to whatever activity launched it; clicks on any
                // other view id fall through both cases and do nothing.
                finish();
                break;
        }
    }
}
