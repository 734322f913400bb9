/*
 * Edits one field of the employee profile chosen by the "tag" extra and saves it. onCreate fills
 * the screen with the "text" title and the current value from "name1". For tags 4, 13 and 14 it
 * makes the field non-typeable and sets it from a date picker instead. On save, getFromServer
 * parses the same tag again to pick the JSON key, sends the value with the stored user id to
 * empInfoUpdate, and on success opens XiangxiziliaoActivity and closes this screen.
 */
package com.example.likun.myapp;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.likun.App;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class XiugaiziliaoActivity extends AppCompatActivity{
    private TextView text_fanhui;
    private TextView text,baocun;
    private EditText edtext;
    /**
     * Captured once in onCreate, so every date picker opens at the date the activity was created,
     * not at the last date picked.
     */
    private Calendar calendar;
    /**
     * mYear, mMonth and mDay hold the last picked date; mMonth keeps the picker's 0-based month,
     * so one is added when it is printed.
     */
    private int mYear; // 年
    private int mMonth; // 月
    private int mDay; // 日


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiugaiziliao);
        text_fanhui = (TextView) findViewById(R.id.text_fanhui);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the default back handling runs here, with no extra finish call.
                onBackPressed();
            }
        });
           edtext= (EditText) findViewById(R.id.edtext);
        calendar=Calendar.getInstance();
        text = (TextView) findViewById(R.id.text);
        Intent intent=getIntent();
        String value=  intent.getStringExtra("name1");
        String biaoti=  intent.getStringExtra("text");
        String tag=intent.getStringExtra("tag");
        // The tag must be a numeric string; a missing or non-numeric extra makes Integer.valueOf
        // throw NumberFormatException and onCreate fails.
        int tagg=Integer.valueOf(tag);
        text.setText(biaoti);
        edtext.setText(value);
        // Tags 4, 13 and 14 are the date fields (birthday, hiredate and graduate in
        // getFromServer); their three blocks are identical apart from the tag tested.
        if (tagg==4) {
            // TYPE_NULL keeps the soft keyboard from opening, so the date can only be set through
            // the picker opened by the click listener.
            edtext.setInputType(InputType.TYPE_NULL);
            edtext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DatePickerDialog(XiugaiziliaoActivity.this,
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    mYear = year;
                                    mMonth = monthOfYear;
                                    mDay = dayOfMonth;
                                    // Builds a year-month-day string with zero padding. For
                                    // example, monthOfYear 2 and dayOfMonth 5 give "-03-05" after
                                    // the year, while month index 10 and day 21 give "-11-21"
                                    // unchanged.
                                    edtext.setText(new StringBuilder().append(mYear)
                                            .append("-")
                                            .append(mMonth + 1 < 10 ? "0"+ (mMonth + 1) : (mMonth + 1))
                                            .append("-")
                                            .append((mDay < 10) ? "0" + mDay : mDay));

                                }
                            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                }
            });
        }
        // Same picker setup as tag 4, for the field that getFromServer sends as "hiredate".
        if(tagg==13){
            edtext.setInputType(InputType.TYPE_NULL);
            edtext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DatePickerDialog(XiugaiziliaoActivity.this,
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    mYear = year;
                                    mMonth = monthOfYear;
                                    mDay = dayOfMonth;
                                    edtext.setText(new StringBuilder().append(mYear)
                                            .append("-")
                                            .append(mMonth + 1 < 10 ? "0"+ (mMonth + 1) : (mMonth + 1))
                                            .append("-")
                                            .append((mDay < 10) ? "0" + mDay : mDay));

                                }
                            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                }
            });

        }

        // Same picker setup again, for the field sent as "graduate".
        if(tagg==14){
        edtext.setInputType(InputType.TYPE_NULL);
        edtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(XiugaiziliaoActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                mYear = year;
                                mMonth = monthOfYear;
                                mDay = dayOfMonth;
                                edtext.setText(new StringBuilder().append(mYear)
                                        .append("-")
                                        .append(mMonth + 1 < 10 ? "0"+ (mMonth + 1) : (mMonth + 1))
                                        .append("-")
                                        .append((mDay < 10) ? "0" + mDay : mDay));

                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

        // Save sends whatever is in the field, including an empty string, because no validation
        // runs before getFromServer.
        baocun=(TextView)findViewById(R.id.baocun);
        baocun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFromServer();
            }
        });
    }


    /**
     * Builds a JSON body holding the user id plus the single key chosen by the tag. A tag outside
     * 0–14 matches no branch, so an empty object "{}" is posted.
     */
    public void getFromServer() {
        JSONObject js_request = new JSONObject();
        SharedPreferences sf = this.getSharedPreferences("config",
                MODE_PRIVATE);
        // The user id comes from the "config" preferences under "id", defaulting to 0 when nothing
        // was stored.
        int id = sf.getInt("id", 0);
        String tag1=getIntent().getStringExtra("tag");
        // The tag is read and parsed again from the intent rather than kept from onCreate; it is
        // the same extra, so it selects the field that screen was set up for.
        int tagg=Integer.valueOf(tag1);
        if(tagg==0) {
            try {
                js_request.put("id", id);
                js_request.put("realName", edtext.getText().toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        if(tagg==1) {
            try {
                // Sex is sent as a number: 1 only when the text is exactly "男", and 0 for anything
                // else, including an empty field.
                if (edtext.getText().toString().equals("男")) {
                    js_request.put("sex", 1);
                } else {
                    js_request.put("sex", 0);
                }
                js_request.put("id", id);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        if(tagg==2) {
            try {
                js_request.put("id", id);
                js_request.put("email", edtext.getText().toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        if(tagg==3) {
            try {
                js_request.put("id", id);
                js_request.put("address", edtext.getText().toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        if(tagg==4) {
            try {
                js_request.put("id", id);
                js_request.put("birthday", edtext.getText().toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        if(tagg==5) {
            try {
                js_request.put("id", id);
                js_request.put("native", edtext.getText().toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        if(tagg==6) {
            try {
                js_request.put("id", id);
                js_request.put("nation", edtext.getText().toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        if(tagg==7) {
            try {
                js_request.put("id", id);
                js_request.put("idcard", edtext.getText().toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        if(tagg==8) {
            try {
                // Marital status is 0 only for the exact text "未婚"; any other text, even a blank
                // one, is sent as 1.
                if (edtext.getText().toString().equals("未婚")) {
                    js_request.put("maritalStatus", 0);
                } else {
                    js_request.put("maritalStatus", 1);
                }
                js_request.put("id", id);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        if(tagg==9) {
            try {
                // Children is 0 only for the exact text "无" and 1 otherwise.
                if (edtext.getText().toString().equals("无")) {
                    js_request.put("children", 0);
                } else {
                    js_request.put("children", 1);
                }
                js_request.put("id", id);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        if(tagg==10) {
            try {
                js_request.put("id", id);
                js_request.put("homeAddress", edtext.getText().toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        if(tagg==11) {
            try {
                js_request.put("id", id);
                js_request.put("emergencyName", edtext.getText().toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        if(tagg==12) {
            try {
                js_request.put("id", id);
                js_request.put("emergencyPhone", edtext.getText().toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // For date tags, the value sent is the formatted year-month-day string that the picker
        // wrote into the field.
        if(tagg==13) {
            try {
                js_request.put("id", id);
                js_request.put("hiredate", edtext.getText().toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        if(tagg==14) {
            try {
                js_request.put("id", id);
                js_request.put("graduate", edtext.getText().toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        
        // Every field goes to the same empInfoUpdate path under App.jiekou; the server tells them
        // apart only by the JSON key present.
        final org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(App.jiekou + "employee/empInfoUpdate");

        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());

        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {

                // Any successful HTTP reply counts as saved; its body is only logged, not checked.
                // The code then opens the detail screen and finishes this one, so back does not
                // return to the editor.
                Log.i("chenggong", result);
                Intent intent=new Intent(XiugaiziliaoActivity.this,XiangxiziliaoActivity.class);
                startActivity(intent);
                finish();

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                // The error message is shown in a toast using the xUtils application context and
                // also logged; this screen stays open so the user can try again.
                Toast.makeText(x.app(),  ex.getMessage(),Toast.LENGTH_LONG).show();
                Log.i("shibai", ex.toString());
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }




}
