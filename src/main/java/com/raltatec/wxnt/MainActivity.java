/*
 * Shows a category bar and a paged news list, fetching JSON from a news service and falling back
 * to a per-category cached copy when a first-page request fails. onCreate builds the views
 * (category bar, load-more footer, update check, progress dialog), then initData installs a fresh
 * adapter and requests the first 20 items, and initEvent wires list taps to the detail screen. A
 * category tap either opens an external page or switches mCid, clears m_newsData and reloads.
 * Every response is appended to m_newsData, which the adapter shares by reference, so the list and
 * the tap handler always index the same items.
 */
package com.raltatec.wxnt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.raltatec.wxnt.adapter.NewsAdapter;
import com.raltatec.wxnt.bean.NewsData;
import com.raltatec.wxnt.util.DensityUtil;
import com.raltatec.wxnt.util.Sptools;
import com.raltatec.wxnt.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

public class MainActivity extends Activity {

    public ListView lv_list;
    public GridView category;
    public List<NewsData.ListData.NewsList> m_newsData = new ArrayList<NewsData.ListData.NewsList>();
    public NewsAdapter m_newsAdapter;
    public Gson gson = new Gson();
    /**
     * Category id sent with every request and used in the cache key; only a category tap changes
     * it.
     */
    private int mCid = 24;
    /**
     * Stays null until a category is tapped, so list taps substitute a fixed default name until
     * then.
     */
    public String mCatName = null;

    private Button mLoadMoreBtn;
    /**
     * Created once in initView and cancelled by whichever request callback runs; later callbacks
     * cancel the same dialog again.
     */
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView must run before initData: it calls setContentView and creates progressDialog,
        // which the request callbacks cancel.
        super.onCreate(savedInstanceState);
        initView();
        initData(mCid);
        initEvent();
    }

    /**
     * Builds the category bar from the categories string array, where each entry has the form
     * "cid|title", for example "24|Hot" gives cid 24 and title Hot; entries that do not split into
     * exactly two parts are skipped.
     */
    private void getCategory() {
        /** 创建栏目 */
        String [] categoryArray =getResources().getStringArray(R.array.categories);
        // Each row is a single-key map from "category_title" to its Category, the shape the
        // adapter binds through the from and to arrays below.
        final List<HashMap<String, Category>> categories = new ArrayList<>();
        for (int i = 0; i < categoryArray.length; i++) {
            // The pipe sits in a character class so it is matched literally instead of acting as
            // regex alternation.
            String [] temp = categoryArray[i].split("[|]");
            if (2 == temp.length) {
                int cid = StringUtil.String2Int(temp[0]);
                String title = temp[1];
                Category type = new Category(cid,title);
                HashMap<String, Category> hashMap = new HashMap<>();
                hashMap.put("category_title", type);
                categories.add(hashMap);
            }
        }

        /**指定用来处理数据的适配器*/
        CustomSimpleAdapter categoryAdapter = new CustomSimpleAdapter(
                this, //响应请求的应用程序上下文
                categories, //指定数据源
                R.layout.category_title,  //单元行的布局文件(项显示模板)
                new String[] {"category_title"},
                new int[] {R.id.category_title}
                );

        category = (GridView)findViewById(R.id.grid01);
        category.setSelector(new ColorDrawable(Color.TRANSPARENT));
        category.setAdapter(categoryAdapter);
        category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                // All visible titles lose their highlight first, so only the tapped one keeps the
                // background set below.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    ((TextView) parent.getChildAt(i)).setBackground(null);
                }
                TextView categoryTitle = (TextView)parent.getChildAt(position);
                categoryTitle.setBackgroundResource(R.drawable.categorybar_item_background);
                categoryTitle.setTextColor(Color.WHITE);
                int cid = categories.get(position).get("category_title").getCid();

                // Ids 22 and 23 open an external page in a browser and leave mCid, mCatName and
                // the current list untouched.
                if (22 == cid) {
                    //跳转到相应的首页
                    Uri uri = Uri.parse("http://www.team-site.example/date");
                    startActivity(new Intent(Intent.ACTION_VIEW,uri));
                } else if (23 == cid) {
                    //跳转到相应的首页
                    Uri uri = Uri.parse("http://app.partner-site.example");
                    startActivity(new Intent(Intent.ACTION_VIEW,uri));
                } else {
                    mCid = cid;
                    mCatName = categories.get(position).get("category_title").getTitle();
                    // Cleared before reloading because setListViewNews appends; without this the
                    // new category's first page would follow the old items.
                    m_newsData.clear();
                    initData(mCid);
                }

            }
        });

        final HorizontalScrollView	categoryScrollview = (HorizontalScrollView)findViewById(R.id.category_scrollview);
        Button categoryArrowRight = (Button)findViewById(R.id.category_arrow_right);
        categoryArrowRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryScrollview.fling(DensityUtil.px2dip(MainActivity.this,3000.0F));
            }
        });
    }

    private void initEvent() {

        //设置点击监听器
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                // A default category name used when no category has been tapped since start.
                if (null == mCatName) {
                    mCatName = "热点";
                }
                //跳转到相应的内容页
                Intent intent = new Intent(MainActivity.this,NewsDetailsActivity.class);
                intent.putExtra("categoryName", mCatName);
                // List positions match m_newsData indices because the only extra row is the
                // footer, added after the items.
                intent.putExtra("title", m_newsData.get(position).title);
                intent.putExtra("id", m_newsData.get(position).id);
                intent.putExtra("pic", m_newsData.get(position).titlepic);
                intent.putExtra("time", m_newsData.get(position).newspath);
                intent.putExtra("digest", m_newsData.get(position).smalltext);
                intent.putExtra("classId", mCid);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        /** 设置视图文件 */
        setContentView(R.layout.activity_main);

        /** 初始化新闻列表 */
        ListView lv_list = (ListView)findViewById(R.id.newslist);
        // The footer is attached here, before initData sets any adapter on the list.
        View footerView = getLayoutInflater().inflate(R.layout.loadmore, null);
        lv_list.addFooterView(footerView);
        /** 初始化栏目 */
        getCategory();

        /** 初始化加载更多控件**/
        mLoadMoreBtn = (Button)findViewById(R.id.loadmore_btn);
        mLoadMoreBtn.setOnClickListener(loadMoreListener);

        /** 检查新版本 */
        UpdateManager manager = new UpdateManager(this);
        manager.checkUpdate();

        /** 滚动条 */
        progress("数据加载中", "请稍等......");
    }

    /**
     * 初始化新闻数据
     * @param cid 	需要刷新内容的id
     */
    public void initData(int cid) {
        // Each call installs a new adapter but leaves m_newsData alone; callers clear it first, or
        // it is still empty at startup.
        lv_list = (ListView) findViewById(R.id.newslist);
        m_newsAdapter = new NewsAdapter();
        lv_list.setAdapter(m_newsAdapter);
        // Always starts a category from offset 0 with a page size of 20.
        getNewsFromWeb(0, 20, cid);
    }

    /**
     * 解析Json数据
     *
     * @param jsonData 需要解析的数据内容
     * @return 返回对象类
     */
    public NewsData parseJson(String jsonData) {
        return gson.fromJson(jsonData, NewsData.class);
    }


    /**
     * 数据请求处理
     *
     * @param start_id	数据开始id
     * @param count     返回数据量
     * @param cid  		新闻分类
     */
    public void getNewsFromWeb(int start_id, int count, int cid) {
        // Cached first page for this category, read before the request so onFailure can show it;
        // the parse result may be null, which onFailure checks.
        String jsonOldData = Sptools.getString(this, "newslist"+cid, "");
        final NewsData newsOldData = parseJson(jsonOldData);
        /** 拼接请求URL */
        String path = "http://news-api.example/Home/Caiji/Show_json?start_id="+start_id+"&count="+count+"&cid="+cid;
        AsyncHttpClient client = new AsyncHttpClient();

        // get方法
        client.get(path, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                progressDialog.cancel();
                String jsonData = new String(responseBody);
                NewsData newsData = parseJson(jsonData);
                // An empty page only triggers the notice; processData still runs and appends
                // nothing.
                if(0 == newsData.data.newslist.size()){
                    Toast toast=Toast.makeText(getApplicationContext(), "没有更多信息了", Toast.LENGTH_LONG);
                    toast.show();
                }
                // Only first pages are cached, one per category under "newslist"+cid, for example
                // "newslist24", so a later load-more never overwrites it.
                if (0 == start_id) {
                    Sptools.setString(MainActivity.this, "newslist"+cid, jsonData);
                }
                processData(newsData);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                progressDialog.cancel();
                //获取缓存数据
                if (newsOldData != null && 0 == start_id) {
                    processData(newsOldData);
                }
                Toast toast=Toast.makeText(getApplicationContext(), "请检查网络连接", Toast.LENGTH_LONG);
                toast.show();
                error.printStackTrace(System.out);
            }
        });
    }

    /**
     * 处理返回的新闻数据
     *
     * @param newsData 	{@link NewsData} Json对象类
     */
    public void processData(NewsData newsData) {
        setListViewNews(newsData);
    }

    /**
     * NewsAdapter的setter方法
     *
     * @param newsData 是{@link NewsData} Json对象类
     */
    public void setListViewNews(NewsData newsData) {
        //将数据填充到ListView中
        m_newsData.addAll(newsData.data.newslist);
        // The adapter keeps the same list object, so later appends become visible after
        // notifyDataSetChanged.
        m_newsAdapter.m_newsData = m_newsData;
        m_newsAdapter.m_mainActivity = this;
        m_newsAdapter.notifyDataSetChanged();
    }

    /**
     * 加载更多内容
     */
    private View.OnClickListener loadMoreListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            // The next page starts at the current item count, e.g. 20 items loaded requests
            // start_id=20 in the same category.
            getNewsFromWeb( m_newsData.size(), 20, mCid);
        }
    };

    /**
     * 动画进度条
     * @param title 			弹出框标题
     * @param message  		    弹出框内容
     */
    public void progress(String title, String message) {
        progressDialog = new ProgressDialog(this);
        progressDialog
                .setProgressStyle(4);
        progressDialog.setMessage(message);
        progressDialog.setTitle(title);
        progressDialog.setMax(100);
        progressDialog.show();
    }

    /**
     * Only the positive button finishes the activity; the negative button falls to default and
     * merely dismisses the dialog.
     */
    DialogInterface.OnClickListener listener =new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:{
                    finish();
                    break;
                }
                default:
                    break;
            }
        }
    };

    // 继承了Activity的onKeyDown方法
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back asks for confirmation instead of leaving at once; both buttons share the listener
        // above.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            AlertDialog isExit=new AlertDialog.
                    Builder(this).create();
            isExit.setTitle("系统提示");
            isExit.setMessage("确定要退出吗");
            isExit.setButton("确定",listener);
            isExit.setButton2("取消", listener);
            isExit.show();
        }
        return false;

    }

}
