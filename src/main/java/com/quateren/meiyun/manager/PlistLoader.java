/*
 * Loads bundled plist assets and text articles from the app's assets and turns them into strings,
 * lists and model objects for the screens. The constructor picks a module-name set from a stored
 * app state into the static `modules`, then starts one background thread that parses four plist
 * assets in turn with readPlist and posts each result to `handler`, which stores it in a matching
 * field. Each lookup method uses that cached parse once it has arrived and otherwise parses the
 * same asset again on the calling thread. The static loaders read `modules`, so they depend on a
 * PlistLoader having been constructed first.
 */
package com.quateren.meiyun.manager;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import com.quateren.meiyun.App;
import com.quateren.meiyun.engine.model.CylinderData;
import com.quateren.meiyun.engine.model.EvaluationResults;
import com.quateren.meiyun.engine.model.EvaluationTests;
import com.quateren.meiyun.engine.model.KnowledgeArticle;
import com.quateren.meiyun.engine.model.KnowledgeCategoryItem;
import com.quateren.meiyun.engine.model.KnowledgeLibItem;
import com.quateren.meiyun.utils.MyConstants;
import com.quateren.meiyun.utils.MyLog;
import com.quateren.meiyun.utils.PlistHandler;
import com.quateren.meiyun.utils.PlistReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class PlistLoader {

    /**
     * Twenty article titles, treated by getLocalArticle as five consecutive groups of four: index
     * j belongs to group j/4+1, and its body is read from a file named after that group and the
     * title's position within it.
     */
    public static final String[] articles= new String[]{
	"“厨”备孕力——婆婆准备的助孕食谱",
        "“治理”体内毒素",
        "月经不调和痛经的食物调理",
        "经期适合吃什么？",
        "运动前，准备工作要到位",
        "正确的饮水方法",
        "职场女性要克服造人恐慌心理",
        "做好要孩子的心理准备",

        "安全期避孕并不安全",
        "避孕期间，意外怀孕应及早处理",
        "口服避孕药的是是非非",
        "女用避孕套的使用",
        "必须做的肝功能检查",
        "测一测，你的卵巢健康吗",

        "经期鼻出血的治疗",
        "中医方法，治疗痛经",

        "备孕爸爸不宜多吃的食物",
        "备孕爸爸的健康生活方式有哪些？",
        "备孕爸爸孕前检查知多少？",
        "男用避孕套的正确使用"

    };

    /**
     * Chosen by init when the stored app state is not 1.
     */
    public static String[] beiyun_modules = new String[]{"备孕营养","孕前生活","备孕常识","孕前检查","准爸须知"};

    /**
     * Chosen by init when the stored app state is 1.
     */
    public static String[] biyun_modules = new String[]{"月经期","安全期","排卵期","如何避孕","常见妇科疾病"};

    /**
     * Static, so one value is shared by every instance and by the static loaders; it stays null
     * until a PlistLoader has been constructed.
     */
    public  static String [] modules;





    /**
     * Receives parse results from the loader thread and stores them on the thread whose looper the
     * handler was bound to, which is the thread that constructed the loader. msg.obj may be null
     * when a parse failed, so the field stays null and the lookup methods fall back to parsing on
     * demand.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes match the constants declared below; any other code is only logged.
            switch (msg.what) {
                case today_state_init:
                    todayStateHandler = (PlistHandler) msg.obj;
                    break;
                case thread_state_init:
                    threadListHandler = (PlistHandler) msg.obj;
                    break;
                case physiology_state_init:
                    physiologyListHandler = (PlistHandler) msg.obj;
                    break;
                case physique_health_init:
                    physiqueHealthHandler = (PlistHandler) msg.obj;
                    break;
                default:
                    MyLog.i("error =" + msg);
                    break;
            }
        }
    };
    private Context context;


    /**
     * 体质健康检测
     */
    private PlistHandler physiqueHealthHandler;
    /**
     * 首页健康常识
     */
    private PlistHandler todayStateHandler;
    /**
     * 帖子列表
     */
    private PlistHandler threadListHandler;
    /**
     * 生理状态
     */
    private PlistHandler physiologyListHandler;

    public PlistHandler getTodayStateHandler() {
        return todayStateHandler;
    }

    public PlistHandler getThreadListHandler() {
        return threadListHandler;
    }

    public PlistHandler getPhysiologyListHandler() {
        return physiologyListHandler;
    }

    /**
     * Message codes tying each posted parse result to the field it fills.
     */
    private static final int today_state_init = 1;
    private static final int thread_state_init = 2;
    private static final int physiology_state_init = 3;
    private static final int  physique_health_init = 5;

    /**
     * Construction starts the asset loading at once; the cached fields fill in later, one message
     * at a time.
     */
    public PlistLoader(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        MyLog.startTiming();

        // Only the exact value 1 selects biyun_modules; every other value, including the default,
        // selects beiyun_modules.
        int state = App.getSharedPreferencesUtil().getValue("app_state", MyConstants.DEFAULT_APP_STATE);
        if (state == 1) {
            modules = biyun_modules;
        }
        else {
            modules = beiyun_modules;
        }
        // The four files are parsed one after another on a single thread, and each result is
        // posted as soon as it is ready. An early file such as AlertStateText.plist can therefore
        // be cached before PhysiqueHealth.plist has finished.
        new Thread(new Runnable() {
            @Override
            public void run() {

                MyLog.startTiming();
                Message msg = handler.obtainMessage(today_state_init, readPlist(context, "AlertStateText.plist"));
                handler.sendMessage(msg);
                MyLog.stopTiming();

                MyLog.startTiming();
                msg = handler.obtainMessage(physiology_state_init, readPlist(context, "PhysiologyPhaseList.plist"));
                handler.sendMessage(msg);
                MyLog.stopTiming();

                MyLog.startTiming();
                msg = handler.obtainMessage(thread_state_init, readPlist(context, "ThreadList.plist"));
                handler.sendMessage(msg);
                MyLog.stopTiming();

                MyLog.startTiming();
                msg = handler.obtainMessage(physique_health_init, readPlist(context, "PhysiqueHealth.plist"));
                handler.sendMessage(msg);
                MyLog.stopTiming();
            }
        }).start();


    }

    /**
     * 读取plist的数据
     *
     * @param path assets 中的文件名
     * @return 解析结果，失败时为 null
     */
    public static PlistHandler readPlist(Context context, String path) {
        AssetManager am = context.getAssets();

        InputStream in = null;
        PlistHandler handler = null;
        try {
            // A new factory and parser per call, so concurrent calls share no parser state.
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser saxparser = factory.newSAXParser();
            in = am.open(path);
            handler = new PlistHandler();
            saxparser.parse(in, handler);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure (missing asset, malformed XML) discards the partly filled handler, so
            // callers get either a complete parse or null.
            handler = null;
        } finally {
            // Close errors are only printed and do not change the returned result.
            try {
                if (in != null)
                    in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return handler;
    }


    /**
     * Builds one EvaluationResults from each map in the "EvaluationResults" array of
     * PhysiqueHealth.plist. Returns null when that key is absent (logging the parsed root) and an
     * empty list when the array is empty.
     */
    public List<EvaluationResults> initEvaluationResults() {
        // Cached parse when the background thread has delivered it; otherwise the asset is parsed
        // synchronously here.
        PlistHandler plistHandler = physiqueHealthHandler;

        if (plistHandler == null) {
            plistHandler = readPlist(context, "PhysiqueHealth.plist");
        }
        Map<String, ?> root = plistHandler.getMapResult();
        List<Map<String, ?>> datas = (List<Map<String, ?>>) PlistReader.get(root, "EvaluationResults");

        if (datas == null) {
            MyLog.i("plistHandler =" + plistHandler.getRoot());
            return null;
        }
        List<EvaluationResults> evaluationResultsList = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            Map<String, ?> data = datas.get(i);
            EvaluationResults evaluationResults = new EvaluationResults(data);

            evaluationResultsList.add(evaluationResults);

            MyLog.i("EvaluationResults =" + evaluationResults.toString());
        }
        return evaluationResultsList;
    }


    /**
     * Same steps as initEvaluationResults, but reads the "EvaluationTests" array and builds
     * EvaluationTests objects.
     */
    public List<EvaluationTests> initEvaluationTests() {
        PlistHandler plistHandler = physiqueHealthHandler;

        if (plistHandler == null) {
            plistHandler = readPlist(context, "PhysiqueHealth.plist");
        }
        Map<String, ?> root = plistHandler.getMapResult();
        List<Map<String, ?>> datas = (List<Map<String, ?>>) PlistReader.get(root, "EvaluationTests");

        if (datas == null) {
            MyLog.i("plistHandler =" + plistHandler.getRoot());
            return null;
        }
        List<EvaluationTests> evaluationTestsList = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            Map<String, ?> data = datas.get(i);
            EvaluationTests evaluationTests = new EvaluationTests(data);

            evaluationTestsList.add(evaluationTests);


            MyLog.i("EvaluationResults =" + evaluationTests.toString());
        }
        return evaluationTestsList;
    }


    /**
     * Two-level lookup second_alert → state → day in AlertStateText.plist; returns null when the
     * day key is absent from the state's map.
     */
    public String initHomeSecondAlert(String state, String day) {
        PlistHandler plistHandler = todayStateHandler;
        if (plistHandler == null) {
            plistHandler = readPlist(context, "AlertStateText.plist");//home 界面的两个文字提醒信息
        }
        Map<String, ?> root = plistHandler.getMapResult();
        Map<String, ?> datas = (Map<String, ?>) PlistReader.get(root, "second_alert");
        Map<String, String> map = (Map<String, String>) datas.get(state);
        String content = map.get(day);
        return content;
    }


    /**
     * Maps the numeric state to a plist key: 0 → manstrual_period, 2 → easy_period, 4 →
     * ovulate_day, and any other value (1, 3, negatives and so on) → safe_period.
     */
    public String getTodayTipstr(int todayState) {
        String state = "";
                if (todayState == 0) {
                    state = "manstrual_period";
                } else if (todayState == 2) {
                    state = "easy_period";

                } else if (todayState == 4) {
            state = "ovulate_day";

        } else {
                    state = "safe_period";
                }

        String todayTipstr = "";
        PlistHandler plistHandler = todayStateHandler;
        if (plistHandler == null) {
            plistHandler = readPlist(context, "AlertStateText.plist");
        }
        // The ovulate_day entry is read as a single string; the other states hold lists from which
        // one tip per day is picked.
        if ("ovulate_day".equals(state)) {
            todayTipstr = PlistReader.getString(plistHandler.getMapResult(), "today_tips", state);
        } else {
            Calendar calendar = Calendar.getInstance();

            Map<String, ?> tipmap = (Map<String, ?>) PlistReader.get(plistHandler.getMapResult(), "today_tips");
            List<?> tips = PlistReader.getList(tipmap, state);
            MyLog.i("map=" + plistHandler.getMapResult() + "list = " + tips);

            if (tips != null) {
                // Rotates through the list by day of month, so the tip stays fixed for a day and
                // changes the next. Example: 5 tips on the 17th gives 17 % 5 = 2, the third tip.
                int index = calendar.get(Calendar.DAY_OF_MONTH) % tips.size();
                todayTipstr = (String) tips.get(index);
            } else {
                // Fallback text when the state has no list in today_tips.
                todayTipstr = "多吃蔬菜多喝水";
            }

        }
        return todayTipstr;
    }


    /**
     * The tip depends on the state of data's first entry, which the counting below treats as
     * today; data must hold at least one entry. Other state values are looked up under first_alert
     * → state.
     */
    public String initHomeFirstAlert(String state, List<CylinderData> data) {
        PlistHandler plistHandler = todayStateHandler;
        if (plistHandler == null) {
            plistHandler = readPlist(context, "AlertStateText.plist");//home 界面的两个文字提醒信息
        }
        Calendar calendar = Calendar.getInstance();
        String tip = null;

        Map<String, ?> root = plistHandler.getMapResult();
        Map<String, ?> datas = (Map<String, ?>) PlistReader.get(root, "first_alert");
        Map<String, ?> map_state = (Map<String, ?>) datas.get(state);


        MyLog.i("safe_period " + map_state.get("safe_period") + "map" + map_state);


        CylinderData firstData = data.get(0);
        if (firstData.state == 0) {

            // 统计从今天起连续处于月经期的天数
            int continousDay = 0;
            // Counts how many entries directly after today share today's state, stopping at the
            // first that differs, so today itself is not counted.
            for (int i = 1; i < data.size(); i++) {
                CylinderData cylinderData = data.get(i);
                if (cylinderData.state == firstData.state) {
                    continousDay++;
                } else {
                    break;
                }
            }

            String day = "";
            // Buckets the run length into keys: 0–1 → "1", 2 → "2", 3–5 → "3", 6 or more → "4".
            if (continousDay <= 1) {
                day = "1";
                tip = ((Map<String, String>) map_state.get("manstrual_period")).get(day);
            } else if (continousDay == 2) {
                day = "2";
                tip = ((Map<String, String>) map_state.get("manstrual_period")).get(day);
            } else if (continousDay >= 3 && continousDay <= 5) {
                day = "3";
                tip = ((Map<String, String>) map_state.get("manstrual_period")).get(day);
            } else {
                day = "4";
                tip = ((Map<String, String>) map_state.get("manstrual_period")).get(day);
            }
            // "*" in the template becomes the full run length including today. Example: states
            // [0,0,0,2,…] give continousDay 2, key "2", and "*" replaced by 3.
            tip = tip.replace("*", String.valueOf(continousDay + 1));


        } else if (firstData.state == 2) {
            List<String> list = (List<String>) map_state.get("easy_period");
            MyLog.i("list=" + list);
            // Modulo 3 expects at least three easy_period tips; on the 31st this picks index 1.
            int index = calendar.get(Calendar.DAY_OF_MONTH) % 3;
            tip = list.get(index);

        } else if (firstData.state == 4) {
            String periodDay = "ovulate_day";
            MyLog.i("todayState=" + map_state.get(periodDay));
            tip = (String) map_state.get(periodDay);

        } else {
            List<String> list = (List<String>) map_state.get("safe_period");
            MyLog.i("list=" + list);
            // When safe_period has no list, the method returns null.
            if (list != null) {
                // The "contraception" state rotates over two tips, every other state over three.
                if (state.equals("contraception")) {
                    int index = calendar.get(Calendar.DAY_OF_MONTH) % 2;
                    tip = list.get(index);

                } else {
                    int index = calendar.get(Calendar.DAY_OF_MONTH) % 3;
                    tip = list.get(index);
                }
            }

        }

        return tip;
    }

    /**
     * Builds one KnowledgeArticle per title with ids "1" to "20", each assigned to a group and
     * filled from an asset text file.
     */
    public List<KnowledgeArticle> getLocalArticle() {
        AssetManager am = context.getAssets();
        List<KnowledgeArticle> knowledges = new ArrayList<>();
        for (int j = 0; j < articles.length; j++) {
            KnowledgeArticle article = new KnowledgeArticle(String.valueOf(j + 1));
            article.setTitle(articles[j]);
            int nodeid = 0;
            // Four titles per group: indexes 0–3 → 1, 4–7 → 2, 8–11 → 3, 12–15 → 4, 16 and up → 5.
            if (j < 4) {
                nodeid = 1;
            } else if (j >= 4 && j < 8) {
                nodeid = 2;
            } else if (j >= 8 && j < 12) {
                nodeid = 3;
            } else if (j >= 12 && j < 16) {
                nodeid = 4;
            } else if (j >= 16) {
                nodeid = 5;
            }
            // One-based position within the group. Example: j = 9 gives nodeid 3, i = 10 − 8 = 2,
            // so the file is "3_2.txt".
            int i = j + 1 - (nodeid - 1) * 4;
            String filename = nodeid + "_" + i + ".txt";
            article.setNodeId(String.valueOf(nodeid));

            MyLog.i("article" + j + ",nodeId =" + nodeid + ",filename=" + filename);

            // Content is null when the file cannot be read; the article is still added.
            article.setContent(getContent(am, filename));
            // Fixed read count for every locally built article.
            article.setReadCount(100);
            knowledges.add(article);
        }

        return knowledges;


    }


    /**
     * Builds four fixed items from articles[1..4] paired with modules[0..3]; modules must already
     * be set by a constructed PlistLoader.
     */
    public static List<KnowledgeCategoryItem> loadLocalData(int pagecount) {
        List<KnowledgeCategoryItem> list = new ArrayList<>();
        KnowledgeCategoryItem test1 = new KnowledgeCategoryItem("1", articles[1], modules[0], 15324,1);
        KnowledgeCategoryItem test2 = new KnowledgeCategoryItem("2", articles[2], modules[1], 124,1);
        KnowledgeCategoryItem test3 = new KnowledgeCategoryItem("3", articles[3], modules[2], 22354,1);
        KnowledgeCategoryItem test4 = new KnowledgeCategoryItem("4", articles[4], modules[3], 1324,1);

        list.add(test1);
        list.add(test2);
        list.add(test3);
        list.add(test4);

        return list;
    }

    /**
     * One node per entry of modules, with ids counting from "1"; requires modules to be set by a
     * constructed PlistLoader.
     */
    public static List<KnowledgeLibItem> loadLocalKnowledgeNode() {
        List<KnowledgeLibItem> knowledgeNodes = new ArrayList<KnowledgeLibItem>();
        for (int j = 0; j < modules.length; j++) {
            KnowledgeLibItem node = new KnowledgeLibItem(j + 1 + "", modules[j], 4, "用多了会怀孕");
            knowledgeNodes.add(node);
        }

        return knowledgeNodes;
    }

    /**
     * Decodes an image asset; IO errors are printed and give null, and BitmapFactory also returns
     * null for data it cannot decode.
     */
    public static Bitmap getPic(AssetManager am, String imageName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        Rect outPadding = new Rect();
        Bitmap bitmap = null;

        try {
            InputStream in = am.open(imageName);
            bitmap = BitmapFactory.decodeStream(in, outPadding, options);
            in.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;

    }

    /**
     * Reads the whole of article/fileName into memory through a 1 KB buffer and decodes it as
     * UTF-8. Returns null on any read error; both streams are closed in the finally block
     * whichever way the method exits.
     */
    private static String getContent(AssetManager am, String fileName) {
        InputStream inputStream = null;
        ByteArrayOutputStream bos = null;
        try {
            inputStream = am.open("article/" + fileName);
            bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
                bos.flush();
            }

            MyLog.i("string =" + bos.toString("utf-8"));
            return bos.toString("utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bos != null)
                    bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
