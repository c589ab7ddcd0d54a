/*
 * Shows a titled text field whose value comes from a date picker, a time picker or a separate
 * editor activity, chosen by the bean's stringType. Every chosen value goes through setValue,
 * which updates the view, caches the value, stores it as the bean's selected data and requests
 * handling. bindInput fills in the title and hint. It may replace the first dropdown entry's name
 * with a random line from a text file, and it then applies any earlier selection, which overrides
 * that default. A value passed to setPendingValue reopens the editor with that text when the
 * component resumes.
 */
package com.ixvera.bi.videoeditor.component;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.ixtebex.lang.utils.TaskExecutor;
import com.dralavo.commonutil.util.TextUtil;
import com.ixvera.bi.videoeditor.R;
import com.ixvera.bi.videoeditor.bean.VideoEditOptions;
import com.ixvera.bi.videoeditor.interfaces.VideoEditorServices;
import com.ixvera.bi.videoeditor.pojo.InputBean;
import com.ixvera.bi.videoeditor.ui.InputStringActivity;
import com.ixvera.bi.videoeditor.utils.TextWrapUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import logging.Logger;

/**
 * 输入字符串组件
 */
public class InputStringComponent extends BaseInputComponent<String> {

    private View rootView;

    private TextView titleView;
    private TextView valueView;

    /**
     * Text used to reopen the editor on the next onResume; it is cleared once applied.
     */
    private String pendingValue;

    public InputStringComponent(@NonNull Context context, @NonNull ViewGroup parent, int index) {
        super(context,parent, index);
    }

    @Override
    void inflateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        rootView = inflater.inflate(R.layout.video_editor_input_string, parent, false);
        titleView = rootView.findViewById(R.id.title_tv);
        valueView = rootView.findViewById(R.id.value_et);
    }

    @Override
    void setupListeners(@NonNull Context context) {
        // Clicks on the value and on the title both open the same input dialog.
        valueView.setOnClickListener(this::onClick);
        titleView.setOnClickListener(this::onClick);
    }

    /**
     * -1 means nothing has been picked yet, so the pickers start at the current date or time.
     * After a pick they reopen at the last picked value.
     */
    private int year = -1,month = -1,day = -1;
    private int hour = -1,minute = -1;

    private void openInputDialog(){
        InputBean item = getInputBean();
        // The comparison ignores case. Any other stringType, including null, opens the free-text
        // editor with the current value.
        if("date".equalsIgnoreCase(item.stringType)){
            showDatePicker();
        }else if("time".equalsIgnoreCase(item.stringType)){
            showTimePicker();
        }else{
            openEditorActivity(getValue());
        }
    }

    /**
     * Sets the view, the cache and the bean's selected data before requestHandle, so handling sees
     * the new value.
     */
    private void setValue(String value) {
        valueView.setText(value);
        currentValue = value;
        setSelectData(value);//保存值
        requestHandle();
    }

    /**缓存选择的值*/
    private String currentValue = null;

    /**
     * A non-empty cached value is returned first. Otherwise the screen text is returned, which may
     * be a dropdown default that never went through setValue.
     */
    public String getValue() {

        if(null!=currentValue && currentValue.length()>0) {
            return currentValue;
        }
        return valueView.getText().toString();
    }

    @Override
    public boolean validate(boolean showToast) {

        // An empty value fails unless the bean sets ignoreValid. The bean's tips text is shown as
        // a toast only when showToast is true.
        if(getValue()==null || getValue().length()<=0){
            if(!getInputBean().ignoreValid){
                //校验不通过，提示
                if (getInputBean() != null && showToast) {
                    VideoEditorServices service = VideoEditorServices.getInstance();
                    service.getToast().error(getInputBean().tips);

                }
                return false;
            }
        }
        return true;
    }

    @Override
    void bindInput(@NonNull InputBean item) {
        titleView.setText(item.title);//标题
        valueView.setHint(item.tips);//占位符

        //是否有文件随机显示名称
        if((item.dropdown!=null && !item.dropdown.isEmpty() && !TextUtil.isEmpty(item.dropdown.get(0).randomTextFromFile))
                ||!TextUtil.isEmpty(item.randomTextFromFile)){
            resetNameFromFile(item);
        }
        //默认为dropdown第0条的值
        try{
            // With random text the default is committed through setValue and saved as selected
            // data; otherwise it only fills the view. A null or empty dropdown throws here, and
            // the exception is only logged.
            if(hasRandomText(item))
                setValue(item.dropdown.get(0).name);
            else
                valueView.setText(item.dropdown.get(0).name);
        }catch (Exception e){
            Logger.debug("InputStringComponent",e.toString());
        }

        //如果有选中的数据，也显示
        Serializable selectData = item.selectData;
        // A previously selected string is applied last, so it overrides the default.
        if (selectData instanceof String) {
            setValue((String) selectData);
        }
    }

    private boolean hasRandomText(final InputBean item){
        return (item.dropdown!=null && !item.dropdown.isEmpty()
                && !TextUtil.isEmpty(item.dropdown.get(0).randomTextFromFile)) //是否有文件随机显示名称
                || !TextUtil.isEmpty(item.randomTextFromFile); //是否有文件随机显示名称
    }

    /**
     * Wraps only multiline beans with a positive autoWrapLength smaller than the text length. For
     * example, a limit of 5 and a 12-character text gets wrapped at 5; anything else is returned
     * unchanged.
     */
    private String wrapText(final InputBean item,String text){
         //多行
        if(item.multiline==1){
            //自动换行,并且字符串超过了指定长度
            if(item.autoWrapLength>0 && text.length()>item.autoWrapLength)
                return TextWrapUtils.lineWrapper.wrap(text,item.autoWrapLength);
        }
       return text;
    }

    private void resetNameFromFile(final InputBean item){
        try{

            List<String> names = new ArrayList<>();
            String path = "";
            // The first dropdown entry's file takes priority over the bean's own file; both are
            // resolved against the component tag.
            if((item.dropdown!=null && !item.dropdown.isEmpty() && !TextUtil.isEmpty(item.dropdown.get(0).randomTextFromFile))){
                path = VideoEditOptions.getResAbsolutePath(getTag(), item.dropdown.get(0).randomTextFromFile);
            }else if(!TextUtil.isEmpty(item.randomTextFromFile)){
                path = VideoEditOptions.getResAbsolutePath(getTag(), item.randomTextFromFile);
            }else{
                return;
            }

            //文件有效
            try {
                File file = new File(path);
                if (file.isFile() && file.exists()) {
                    InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(file));
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    String lineTxt = null;
                    int i = 0;
                    while ((lineTxt = bufferedReader.readLine()) != null) {
                        // Empty lines are skipped, and only the part before the first + is kept,
                        // so the line Title+extra adds Title.
                        if (!"".equals(lineTxt)) {
                            names.add(i,lineTxt.split("\\+")[0]);//取每行"+"前面的部分作为显示名称
                            ++i;
                        }
                    }
                    inputStreamReader.close();
                    bufferedReader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //从文件随机选一条
            String share_name = names.get((int)(Math.random()*names.size()));

            //超过一定长度,自动换行处理
            share_name = wrapText(item,share_name);

            //修改bean的显示名称
            item.dropdown.get(0).name = share_name;

        }catch (Exception e){
            e.printStackTrace();
            Logger.errorWithThrowable("InputStringComponent","resetBeanNameWithFile fail",e);
        }
    }

    /**
     *  日期选择器
     */
    private void showDatePicker() {

        FragmentActivity context = getFragment().getActivity();
        if(null == context)
            return;
        if(year<0){
            Calendar ca = Calendar.getInstance();
            year = ca.get(Calendar.YEAR);
            month= ca.get(Calendar.MONTH);
            day =  ca.get(Calendar.DAY_OF_MONTH);
        }
        new DatePickerDialog(context, R.style.VideoEditorTheme_DatePickerDialog,
                (view, _year, monthOfYear, dayOfMonth)-> onDateSet(view, _year, monthOfYear, dayOfMonth),
                year, month, day).show();

    }

    private void onDateSet(DatePicker view, int year, int month, int day) {

        this.year = year;
        this.month = month;
        this.day = day;

        // The picker's month is zero-based, so one is added; month 0 and day 5 become 01 and 05.
        String str = String.format(Locale.getDefault(), "%02d", year)
                + "-"+ String.format(Locale.getDefault(), "%02d",month+1)
                + "-"+ String.format(Locale.getDefault(), "%02d", day);

        setValue(str);

    }

    private void showTimePicker() {
        FragmentActivity context = getFragment().getActivity();
        if (null == context)
            return;
        if (hour < 0) {
            Calendar ca = Calendar.getInstance();
            hour = ca.get(Calendar.HOUR_OF_DAY);
            minute = ca.get(Calendar.MINUTE);
        }
        // Uses 24-hour mode; hour 9 and minute 7 format as 09:07.
        new TimePickerDialog(context, R.style.VideoEditorTheme_DatePickerDialog,(view, _hour, _minute) -> {
            onTimeSet(view, _hour, _minute);
        }, hour, minute, true)
                .show();
    }

    private void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        hour = hourOfDay;
        this.minute = minute;
        String str = String.format(Locale.getDefault(), "%02d", hour)
                + ":"+ String.format(Locale.getDefault(), "%02d", this.minute);

        setValue(str);

    }

    /**
     * 打开字符串输入框
     */
    private void openEditorActivity(String content) {
        // getFirstId is used as the request code, so the edited text comes back through
        // handleActivityResult.
        InputStringActivity.start(getFragment(), getInputBean(), content, getFirstId(),key,value,getTag());
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // For the first id, the edited text is applied only on RESULT_OK, but the request is
        // claimed either way. The second id is claimed with no action, and any other code is left
        // for other components.
        if (requestCode == getFirstId()) {

            if(resultCode == Activity.RESULT_OK) {
                String str = InputStringActivity.getContent(data);
                setValue(str);
            }
            return true;
        }
        if(requestCode == getSecondId()){

            return true;
        }
        return false;
    }

    public void setPendingValue(String pendingValue) {
        this.pendingValue = pendingValue;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //恢复
        if(pendingValue!=null){
            // Posted to the main handler so the editor opens after onResume has returned.
            TaskExecutor.getMainHandler().post(()->{
                applyPendingValue();
            });
        }
    }

    /**
     * Cleared after opening so a later resume does not reopen the editor.
     */
    private void applyPendingValue() {
        if (pendingValue != null) {
            openEditorActivity(pendingValue);
            pendingValue = null;
        }
    }

    private void onClick(View view){
        openInputDialog();
    }
    @Override
    public View getRootView() {
        return rootView;
    }
}
