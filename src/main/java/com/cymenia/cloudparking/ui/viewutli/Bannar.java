/*
 * Runs an auto-rotating image banner on a ViewPager. init must come before startScroll: it builds
 * up to three ImageViews from the rows' URLs (or one default image), attaches the adapter and page
 * listener, and sets the imageViews and mViewPager fields that the handler uses. startScroll runs
 * this Runnable at a fixed rate on a background executor. run only posts a message, and the
 * handler advances the page on its own thread. Manual swipes update currentPosition through the
 * page listener, so automatic rotation continues from the swiped page.
 */
package com.cymenia.cloudparking.ui.viewutli;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.utils.imageutil.ImageLoader;
import com.cymenia.equipmentnetwork.entity.Rows;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 轮播控制
 */

public class Bannar implements Runnable{
    private int intervalSeconds = 3;    //图片轮播的时间间隔（单位秒）
    private MyAdapter myAdapter = null; // 轮播图适配器，ViewPager的数据适配器
    private List<View> dots = null;     // 四个点
    private List<Rows> datas;
    private View rootView;
    private Context context = null;     //此page界面的上下文内容
    private List<ImageView> imageViews; // 所有的图片视图
    /**
     * Shared by the handler, which advances it, and by the page listener, which sets it on each
     * page change.
     */
    private int currentPosition = 0;    //当前图片的索引号
    private ImageLoader imageLoader = null; //ImageLoader对象
    private ViewPager mViewPager = null;
    /**
     * 使用ScheduledExecutorService来定时轮播图片，
     * 每隔一定时间设置ViewPager的当前项。执行（轮播）任务
     */
    private ScheduledExecutorService executorService = null;
    /**
     * Handler：跳转到不同的图片
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // 设置ViewPager当前项，这个方法会自动调用ViewPager适配器的instantiateItem方法
            // currentPosition指定要显示的position位置索引
            if (currentPosition >= Integer.MAX_VALUE){
                currentPosition = 0;
            }
            // 下一个图片的索引
            currentPosition = (currentPosition + 1) % imageViews.size();
            mViewPager.setCurrentItem(currentPosition);
            return true;
        }
    });

    public Bannar(View view,Context context){
        this.rootView = view;
        this.context = context;
    }

    /**
     * 开始轮播图切换
     *
     * @param seconds 间隔秒数
     */
    public void startScroll(int seconds){
        // 设置定时切换图片
        this.intervalSeconds = seconds;
        // 设置定时切换图片
        executorService = Executors.newSingleThreadScheduledExecutor();
        //每隔指定的时间执行一次，使用这个工具的一个好处就是，此切换图片的线程会一直运行下去，所以不需要循环
        executorService.scheduleAtFixedRate(this, seconds, seconds, TimeUnit.SECONDS);
    }
    /**
     * 停止轮播图切换
     */
    public void stopScroll(){
        if(executorService != null){
            // shutdown stops further scheduled runs, but a message already posted to the handler
            // still changes the page once. A later startScroll creates a new executor.
            executorService.shutdown();
        }
    }
    public void init(List<Rows> datas){
        this.datas = datas;
        if(this.datas == null){
            this.datas = new ArrayList<Rows>();
        }
        imageLoader = new ImageLoader(context,null,0,0);

        imageViews = new ArrayList<ImageView>();
        dots = new ArrayList<View>();
        //获取所有点
        dots.add(this.rootView.findViewById(R.id.v_dot0));
        dots.add(this.rootView.findViewById(R.id.v_dot1));
        dots.add(this.rootView.findViewById(R.id.v_dot2));
        dots.add(this.rootView.findViewById(R.id.v_dot3));

        initView();//初始化图片资源

        mViewPager = (ViewPager) this.rootView.findViewById(R.id.vp_banner);
        mViewPager.setAdapter(new MyAdapter());//设置适配器

        //设置ViewPager的页面滑动监听:底部小圆点的显示
        mViewPager.addOnPageChangeListener(new MyPageChangeListener());
    }
    private void initView() {
        if(datas.isEmpty()){
            //没有数据时仅加载默认图片
            ImageView view = new ImageView(context);
            view.setScaleType(ImageView.ScaleType.FIT_XY);//设置图片宽高适配ImageView的大小
            view.setImageResource(R.drawable.def_banner);

            //添加到需要显示的图片集合
            imageViews.add(view);

        }else{
            //网络图片展示
            int length = datas.size();
            //只取三张
            for(int i = 0;i < length && i < 3;i++){
                //实例化图片视图
                ImageView view = new ImageView(context);
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                //显时默认图片（加载原始的），网络返回成功后加载真实的
                imageLoader.load(datas.get(i).getUrl(),view,R.drawable.def_banner);

                //添加到需要显示的图片集合
                imageViews.add(view);

                //多于一张图片时显示小圆点
                if(datas.size() > 1){
                    dots.get(i).setVisibility(View.VISIBLE);
                }
            }
        }

    }
    /**
     * ViewPager适配器
     */
    private class MyAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // ViewPager载入图片
            ImageView imageView = imageViews.get(position);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
    /**
     * 当ViewPager中页面的状态发生改变时调用
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Starts at 0 because the pager opens on page 0, so the first change unfocuses the right
         * dot.
         */
        private int oldPosition = 0;

        /**
         * position :当前页面，及你点击滑动的页面
         */
        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            // Clears the previous dot before focusing the new one, so exactly one dot is
            // highlighted after each change.
            dots.get(oldPosition).setBackgroundResource(
                    R.drawable.dot_normal);
            dots.get(position).setBackgroundResource(
                    R.drawable.dot_focused);
            oldPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
    }
    @Override
    public void run() {
        // 通过Handler切换图片
        handler.obtainMessage().sendToTarget();
    }

}
