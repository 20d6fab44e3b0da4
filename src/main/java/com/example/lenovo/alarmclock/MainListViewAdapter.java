/*
 * Shows each saved alarm as a list row and keeps its on/off switch in step with the database, the
 * system alarm schedule and a broadcast. Five lists (times, day-of-week beans, picture paths,
 * music paths and music names) are read by index, so row i is the i-th entry of each. The add,
 * replace and remove methods change all five together and then refresh the list. getView fills a
 * row from these lists and stores the row's bean and time on the switch. The switch listener reads
 * them back to write the new state to the "info" table, recolor the row, and schedule or cancel
 * the alarm.
 */
package com.example.lenovo.alarmclock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lenovo.alarmclock.Bean.DateBean;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.List;

//继承BaseAdapter
public class MainListViewAdapter extends BaseAdapter {
    
    /**
     * Parallel to the other four lists: every mutator below touches all five at the same index, so
     * their lengths stay equal and getCount can rely on time alone.
     */
    private List<String > time;
    private List<DateBean> date;
    private List<String> picturePath;
    private List<String> musicPath;
    private List<String> musicName;
    //上下文和布局加载器
    private Context context;
    private LayoutInflater inflater;
    
    /**
     * Keeps the caller's list objects themselves, so later changes made through this adapter are
     * seen by whoever passed them in, and the reverse.
     */
    public MainListViewAdapter(Context context, List<String> time, List<DateBean> date, List<String> picturePath, List<String> musicPath, List<String> musicName) {
        this.context = context;
        this.time = time;
        this.date = date;
        this.inflater = LayoutInflater.from(context);
        this.picturePath = picturePath;
        this.musicPath = musicPath;
        this.musicName = musicName;
    }
    
    //更新数据，读取数据
    public void duqu(List<String> time,List<DateBean> date, List<String> picturePath, List<String> musicPath, List<String> musicName) {
        // Appends a batch of rows. The five argument lists must be equally long and index-aligned,
        // or later rows would pair a time with another alarm's music or picture.
        this.time.addAll(time);
        this.date.addAll(date);
        this.picturePath.addAll(picturePath);
        this.musicPath.addAll(musicPath);
        this.musicName.addAll(musicName);
        this.notifyDataSetChanged();
    }
    
    /**
     * Appends one alarm as the last row, one value per list, then redraws.
     */
    public void update(String timeflag,DateBean datebean, String picturePathf, String musicPathf, String musicNamef) {
        this.time.add(timeflag);
        this.date.add(datebean);
        this.picturePath.add(picturePathf);
        this.musicPath.add(musicPathf);
        this.musicName.add(musicNamef);
        this.notifyDataSetChanged();
    }
    
    /**
     * Replaces the row at position in all five lists. The position must already exist, or set
     * throws IndexOutOfBoundsException.
     */
    public void modify(String timeflag,DateBean datebean, String picturePathf, int position, String musicPathf, String musicNamef) {
        this.date.set(position, datebean);
        this.time.set(position, timeflag);
        this.picturePath.set(position, picturePathf);
        this.musicPath.set(position, musicPathf);
        this.musicName.set(position, musicNamef);
        notifyDataSetChanged();
    }
    
    /**
     * Removes the row from every list, so each later row moves up by one index. Code holding an
     * old position must look the row up again.
     */
    public void delete(int position) {
        this.date.remove(position);
        this.time.remove(position);
        this.picturePath.remove(position);
        this.musicPath.remove(position);
        this.musicName.remove(position);
        notifyDataSetChanged();
    }
    
    
    //get方法
    public DateBean getDateBean(int position) {
        return date.get(position);
    }
    
    public String getTime(int position) {
        return time.get(position);
    }
    
    public String getPicturePath(int position) {
        return picturePath.get(position);
    }
    
    public String getMusicPath(int position) {
        return musicPath.get(position);
    }
    
    public String getMusicName(int position) {
        return musicName.get(position);
    }
    
    //获取数据长度
    @Override
    public int getCount() {
        // The row count comes from the time list; it is correct only while all five lists have the
        // same length.
        return time.size();
    }
    
    @Override
    public Object getItem(int position) {
        return null;
    }
    
    @Override
    public long getItemId(int position) {
        // The row id is just its index, so ids change when a row above is deleted.
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The bean is shared with the switch tag and the listener, so setIsChecked in the listener
        // changes the same object this list holds.
        final DateBean dateBean = date.get(position);//得到当前数据
        final Holder holder;
        if(convertView==null) {
            convertView = inflater.inflate(R.layout.list_item,parent,false);//得到视图对象
            holder = new Holder(convertView);
            // The listener is attached only when a row view is first inflated. A recycled view
            // keeps it, so the listener must find its row through the switch tags and not through
            // the position captured here.
            final Holder listenerHolder = holder;//将holder缓存到final的listenerholder中
            holder.main_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {//给switchbutton设置选中事件
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    //从tag中取出当前的数据和时间
                    DateBean dateBean1 = (DateBean) listenerHolder.main_switch.getTag(R.id.tag_first);
                    // The time string's first two characters are read as the hour below, so it
                    // must begin with two digits, such as "07:30".
                    String time = (String) listenerHolder.main_switch.getTag(R.id.tag_second);
                    DataBase dataBase = new DataBase(context);
                    SQLiteDatabase dbread = dataBase.getReadableDatabase();//得到数据库对象
                    ContentValues cv = new ContentValues();
                    cv.put("isChecked",String.valueOf(isChecked));
                    // Stores the state as the text "true" or "false" in the isChecked column of
                    // the info row whose dateId equals the bean's id.
                    dbread.update("info",cv,"dateId=?",new String[]{String.valueOf(dateBean1.getId())});//数据库的更新操作。
                    dataBase.close();
                    // Counted before the bean's flag is changed, so when switching off, this alarm
                    // is still counted. With three alarms on and one switched off, noalarm is 3.
                    int noalarm = 0;
                    for (DateBean date : date) {
                        if(date.isChecked()){
                            noalarm++;//统计被打开的闹钟个数
                        }
                    }
                    if(!isChecked){
                        // A count of 1 means the alarm being switched off was the only one on, so
                        // the broadcast reports that no alarm is set any more.
                        if(noalarm==1){
                            Intent intent = new Intent("android.intent.action.ALARM_CHANGED");
                            intent.putExtra("alarmSet", false);
                            context.sendBroadcast(intent);//发送广播
                        }
                        dateBean1.setIsChecked(false);
                        // Switched off, the time and all seven day labels turn to the pressed
                        // color, whatever days the alarm repeats on.
                        listenerHolder.main_time.setTextColor(context.getResources().getColor(R.color.colorpressed));//item文字
                        listenerHolder.textView1.setTextColor(context.getResources().getColor(R.color.colorpressed));
                        listenerHolder.textView2.setTextColor(context.getResources().getColor(R.color.colorpressed));
                        listenerHolder.textView3.setTextColor(context.getResources().getColor(R.color.colorpressed));
                        listenerHolder.textView4.setTextColor(context.getResources().getColor(R.color.colorpressed));
                        listenerHolder.textView5.setTextColor(context.getResources().getColor(R.color.colorpressed));
                        listenerHolder.textView6.setTextColor(context.getResources().getColor(R.color.colorpressed));
                        listenerHolder.textView7.setTextColor(context.getResources().getColor(R.color.colorpressed));
    
                        // The hour picks the icon: more than 6 and less than 19 gives the sun, so
                        // "07:00" and "18:59" show a sun, while "06:30" and "19:00" show a moon.
                        if(Integer.valueOf(time.substring(0, 2))<19&&Integer.valueOf(time.substring(0, 2))>6){
                            listenerHolder.main_weather.setImageResource(R.drawable.sun_dark);}
                        else{
                            listenerHolder.main_weather.setImageResource(R.drawable.moon_dark);
                        }
                        //撤回alarm的执行
                        Intent intent = new Intent(context,AlarmClockActivity.class);
                        // Uses the same request code (the bean id) and target activity as the
                        // PendingIntent made when the alarm was set. Intent matching ignores
                        // extras, so this finds that earlier PendingIntent and cancel removes it.
                        PendingIntent pendingIntent = PendingIntent.getActivity(context,dateBean1.getId(),intent,PendingIntent.FLAG_UPDATE_CURRENT);
                        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        am.cancel(pendingIntent);
                    }else{
                        // Turning any alarm on always reports that an alarm is set, however many
                        // were already on.
                        Intent intent= new Intent("android.intent.action.ALARM_CHANGED");
                        intent.putExtra("alarmSet",true);
                        context.sendBroadcast(intent);
                        dateBean1.setIsChecked(true);
                        listenerHolder.main_time.setTextColor(context.getResources().getColor(R.color.colordefault));
                        // Only labels for days the alarm repeats on turn black; the others keep
                        // the pressed color they got when the row was bound as off.
                        if(dateBean1.isDate1()){
                            listenerHolder.textView1.setTextColor(Color.rgb(0,0,0));
                        }
                        if(dateBean1.isDate2()){
                            listenerHolder.textView2.setTextColor(Color.rgb(0,0,0));
                        }
                        if(dateBean1.isDate3()){
                            listenerHolder.textView3.setTextColor(Color.rgb(0,0,0));
                        }
                        if(dateBean1.isDate4()){
                            listenerHolder.textView4.setTextColor(Color.rgb(0,0,0));
                        }
                        if(dateBean1.isDate5()){
                            listenerHolder.textView5.setTextColor(Color.rgb(0,0,0));
                        }
                        if(dateBean1.isDate6()){
                            listenerHolder.textView6.setTextColor(Color.rgb(0,0,0));
                        }
                        if(dateBean1.isDate7()){
                            listenerHolder.textView7.setTextColor(Color.rgb(0,0,0));
                        }
                        if(Integer.valueOf(time.substring(0, 2))<19&&Integer.valueOf(time.substring(0, 2))>6){
                            listenerHolder.main_weather.setImageResource(R.drawable.sun_light);}
                        else{
                            listenerHolder.main_weather.setImageResource(R.drawable.moon_light);
                        }
                        //设置下次响铃时启动的alarm页面
                        Intent intent1=new Intent(context,AlarmClockActivity.class);
                        Bundle bundle = new Bundle();
                        // The row is found by indexOf on the bean and not by the bound position,
                        // so the music and picture paths come from the row the switch now shows.
                        bundle.putString("musicPath",musicPath.get(date.indexOf(dateBean1)));
                        bundle.putString("time",time);
                        bundle.putString("picturePath",picturePath.get(date.indexOf(dateBean1)));
                        bundle.putParcelable("dateBean",dateBean1);
                        intent1.putExtras(bundle);
                        PendingIntent pendingIntent=PendingIntent.getActivity(context,dateBean1.getId(),intent1,PendingIntent.FLAG_UPDATE_CURRENT);
                        AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
                        // The trigger time comes from AlarmAlgorithm and is read as wall-clock
                        // milliseconds, since RTC_WAKEUP is used. A later set with the same
                        // PendingIntent replaces this one.
                        long nextAlarmTime = AlarmAlgorithm.getNextAlarmTime(dateBean1,time);
                        am.set(AlarmManager.RTC_WAKEUP,nextAlarmTime,pendingIntent);
                        //时间到可以跳转到alarmclockactivity中
                        Toast.makeText(context,AlarmAlgorithm.getNextAlarmText(System.currentTimeMillis(),nextAlarmTime),Toast.LENGTH_SHORT).show();
                    }
                }
            });
            convertView.setTag(holder);
            // Tags are keyed by resource ids, as View.setTag(int, Object) requires, and carry the
            // row's bean and time to the listener.
            holder.main_switch.setTag(R.id.tag_first,dateBean);
            holder.main_switch.setTag(R.id.tag_second,time.get(position));//布局开关
        }else{
            // A recycled view already has its listener, so only the tags are pointed at the row
            // now being shown.
            holder = (Holder) convertView.getTag();
            holder.main_switch.setTag(R.id.tag_first,dateBean);
            holder.main_switch.setTag(R.id.tag_second,time.get(position));
        }//实现页面的复用
        
        //天气图片
        if(dateBean.isChecked()){
            // Same hour rule as in the listener: the light icon for an alarm that is on, the dark
            // one for an alarm that is off.
            if(Integer.valueOf(time.get(position).substring(0, 2))<19&&Integer.valueOf(time.get(position).substring(0, 2))>6){
                holder.main_weather.setImageResource(R.drawable.sun_light);}
            else{
                holder.main_weather.setImageResource(R.drawable.moon_light);
            }
        }else{
            if(Integer.valueOf(time.get(position).substring(0, 2))<19&&Integer.valueOf(time.get(position).substring(0, 2))>6){
                holder.main_weather.setImageResource(R.drawable.sun_dark);}
            else{
                holder.main_weather.setImageResource(R.drawable.moon_dark);
            }
        }
        holder.main_time.setText(time.get(position));//时间
        //设置时间的颜色
        if(dateBean.isChecked()){
            holder.main_time.setTextColor(context.getResources().getColor(R.color.colordefault));
        }else{
            holder.main_time.setTextColor(context.getResources().getColor(R.color.colorpressed));
        }
        //设置星期的颜色
        if(dateBean.isDate1()&&dateBean.isChecked()){
            holder.textView1.setTextColor(Color.rgb(0,0,0));
        }else{
            holder.textView1.setTextColor(context.getResources().getColor(R.color.colorpressed));
        }
        if(dateBean.isDate2()&&dateBean.isChecked()){
            holder.textView2.setTextColor(Color.rgb(0,0,0));
        }else{
            holder.textView2.setTextColor(context.getResources().getColor(R.color.colorpressed));
        }
        if(dateBean.isDate3()&&dateBean.isChecked()){
            holder.textView3.setTextColor(Color.rgb(0,0,0));
        }else{
            holder.textView3.setTextColor(context.getResources().getColor(R.color.colorpressed));
        }
        if(dateBean.isDate4()&&dateBean.isChecked()){
            holder.textView4.setTextColor(Color.rgb(0,0,0));
        }else{
            holder.textView4.setTextColor(context.getResources().getColor(R.color.colorpressed));
        }
        if(dateBean.isDate5()&&dateBean.isChecked()){
            holder.textView5.setTextColor(Color.rgb(0,0,0));
        }else{
            holder.textView5.setTextColor(context.getResources().getColor(R.color.colorpressed));
        }
        if(dateBean.isDate6()&&dateBean.isChecked()){
            holder.textView6.setTextColor(Color.rgb(0,0,0));
        }else{
            holder.textView6.setTextColor(context.getResources().getColor(R.color.colorpressed));
        }
        if(dateBean.isDate7()&&dateBean.isChecked()){
            holder.textView7.setTextColor(Color.rgb(0,0,0));
        }else{
            holder.textView7.setTextColor(context.getResources().getColor(R.color.colorpressed));
        }
        // Binding only shows the alarm's state: the listener is not called, so it acts only when
        // the user switches the alarm just bound.
        holder.main_switch.setCheckedNoEvent(dateBean.isChecked());
        return convertView;
    }
    /**
     * Caches the row's views so each findViewById runs once per inflated view and not on every
     * bind.
     */
    class Holder{
        private TextView main_time;//时间
        private ImageView main_weather;//是否有闹钟被打开
        private TextView textView1;
        private TextView textView2;
        private TextView textView3;
        private TextView textView4;
        private TextView textView5;
        private TextView textView6;
        private TextView textView7;
        private SwitchButton main_switch;
        
        public Holder(View view){
            main_time= (TextView) view.findViewById(R.id.main_time);
            main_weather= (ImageView) view.findViewById(R.id.main_weather); //天气
            textView1 = (TextView) view.findViewById(R.id.main_date1);//周一
            textView2 = (TextView) view.findViewById(R.id.main_date2);
            textView3 = (TextView) view.findViewById(R.id.main_date3);
            textView4 = (TextView) view.findViewById(R.id.main_date4);
            textView5 = (TextView) view.findViewById(R.id.main_date5);
            textView6 = (TextView) view.findViewById(R.id.main_date6);
            textView7 = (TextView) view.findViewById(R.id.main_date7);
            main_switch = (SwitchButton) view.findViewById(R.id.main_switch);
        }
    }
}
