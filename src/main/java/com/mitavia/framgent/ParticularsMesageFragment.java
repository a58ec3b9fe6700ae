/*
 * Shows a borrower's details, read from the fragment's argument Bundle, and adds a back-to-top
 * button to its scroll view. onCreateView inflates the layout, binds the text views, fills them
 * through initUIdata and wires the touch and click listeners. onStart and onResume call initUIdata
 * again, so each time the fragment comes back the texts are re-read from the same arguments. The
 * touch listener decides when the back-to-top image appears, and a click on the image scrolls to
 * the top and hides it.
 */
package com.mitavia.framgent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mitavia.R;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.MethodTools;

/**
 * 借款人详情
 */
public class ParticularsMesageFragment extends Fragment{
    private View messageView;
    private TextView borrowerNameText,itemPositionText,borrowMoneyText,itemUseText,repaymentSourceText,borrowInfoText,borrowdeadlineText;
    /**
     * These are the Bundle keys that initUIdata reads, so the caller must store the values under
     * exactly these strings; note that the deadline key is "deadline", not the field name.
     */
    private final String item_position="item_position",//项目所在地
        borrow_username="borrow_username",//借款人
        borrow_money ="borrow_money",//借款金额
        dead_line="deadline",
        item_use_desc="item_use_desc",
        repayment_source="repayment_source",
        borrow_info="borrow_info";
   private ParticularsMesageFragment fragment;
   private ImageView backTopImage;
   private ScrollView rootscrollView;
   /**
    * Counts ACTION_MOVE events since the last release, so that a release can tell a drag from a
    * plain tap.
    */
   private int index=0;
   @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);fragment=this;
   }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        messageView=inflater.inflate(R.layout.fragment_particulars_mesage_layout,container,false);
        borrowerNameText=(TextView)messageView.findViewById(R.id.textView3);
        itemPositionText=(TextView)messageView.findViewById(R.id.textview4);
        borrowMoneyText=(TextView)messageView.findViewById(R.id.textview5);
        itemUseText=(TextView)messageView.findViewById(R.id.textview6);
        repaymentSourceText=(TextView)messageView.findViewById(R.id.textview7);
        borrowInfoText=(TextView)messageView.findViewById(R.id.textview8);
        borrowdeadlineText=(TextView)messageView.findViewById(R.id.borrow_deadlineText);
        rootscrollView=(ScrollView) messageView.findViewById(R.id.ParticularsMesage_scrollView);
        backTopImage=(ImageView) messageView.findViewById(R.id.back_top_imageView);
        // Must run after every findViewById above, because initUIdata writes into these views;
        // uiOnlick likewise needs rootscrollView and backTopImage to be set.
        initUIdata();
        uiOnlick();
        return messageView;
    }

    @Override
    public void onStart() {
        initUIdata();
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        initUIdata();
    }

    /**
     * 填充数据到控件
     */
    private void initUIdata(){
        // Requires the arguments to have been set, because a null Bundle throws here. A missing
        // string key gives null, and the matching TextView then shows empty text.
        Bundle args= getArguments();
        // Using get with a cast throws ClassCastException if the stored value is not a String,
        // whereas the getString calls below return null in that case.
        String borrerUsername =(String) args.get(borrow_username);
        String itemPosition =(String) args.get(item_position);
        String borrowMoney = args.getString(borrow_money);
        String itemuseDesc = args.getString(item_use_desc);
        String repaymentSource= args.getString(repayment_source);
        String borrowinfo =args.getString(borrow_info);
        String deadline=args.getString(dead_line);
        borrowerNameText.setText(borrerUsername);
        itemPositionText.setText(itemPosition);
        borrowMoneyText.setText(borrowMoney);
        itemUseText.setText(itemuseDesc);
        repaymentSourceText.setText(repaymentSource);
        borrowInfoText.setText(borrowinfo);
        // The deadline must be a decimal number string: a missing or non-numeric value makes
        // Long.valueOf throw, and by then the other six texts are already set.
        borrowdeadlineText.setText(MethodTools.date(Long.valueOf(deadline)));
    }
    private void uiOnlick() {
        backTopImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootscrollView.scrollTo(0, 0);
                backTopImage.setVisibility(View.GONE);
            }
        });
        rootscrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        index++;
                        break;
                    default:
                        break;
                }
                // 手指抬起且有滑动时，根据滚动位置显示或隐藏返回顶部按钮
                if (event.getAction() == MotionEvent.ACTION_UP&&index>0) {
                    index=0;
                    ScrollView scroll = (ScrollView) v;
                    View view = scroll.getChildAt(0);
                    DebugLogUtil.d("xxm", "v" + v.getScrollY());
                    // For example, a drag that ends at scrollY 120 shows the button and one that
                    // ends at 30 hides it; a tap with no move leaves index at 0, so a release
                    // changes nothing.
                    if (v.getScrollY() > 50) {
                        backTopImage.setVisibility(View.VISIBLE);
                    } else {
                        backTopImage.setVisibility(View.GONE);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_DOWN && v.getScrollY() < v.getHeight() / 2) {
                    backTopImage.setVisibility(View.GONE);
                }
                // Returning false leaves the event to the ScrollView, so scrolling still works and
                // this listener only observes.
                return false;
            }
        });
    }

}
