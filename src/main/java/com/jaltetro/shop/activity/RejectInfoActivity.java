/*
 * Shows the details of an after-sale (return or exchange) request: shop, goods rows, totals,
 * refund amount, request type, service note and up to four photos. The bill comes either ready in
 * the Intent or, when only billId is given, from two chained requests: the RejectId response
 * triggers getReject, and the reject_get response supplies the bill that init renders. Goods rows
 * open the product page, and photos open ImagePagerActivity on the list of big images.
 */
package com.jaltetro.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltetro.shop.BaseActivity;
import com.jaltetro.shop.BaseApplication;
import com.jaltetro.shop.BaseNetService;
import com.jaltetro.shop.R;
import com.jaltetro.shop.model.Product;
import com.jaltetro.shop.model.RejectBillChild;
import com.jaltetro.shop.model.RejectBills;
import com.jaltetro.shop.model.RejectId;
import com.jaltetro.shop.view.RoundAngleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import whb.framework.net.WFNetTask;
import whb.framework.net.WFResponse;
import whb.framework.util.WFFunc;

/**
 * 功能：退货信息
 */
public class RejectInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 标题
     */
    private TextView titleText;
    /**
     * 左侧按钮
     */
    private ImageButton titleLeft;
    /**
     * 右侧按钮
     */
    private Button titleRight;

    /**
     * Root container; init shows it when the bill is present and hides it when the bill is
     * missing.
     */
    private LinearLayout all;
    /**
     * 店铺名称
     */
    private TextView brand_name;
    /**
     * 服务类型
     */
    private TextView pos_fee;
    /**
     * 项
     */
    private LinearLayout item;
    /**
     * 件数
     */
    private TextView total_count;
    /**
     * 总价
     */
    private TextView total_fee;
    /**
     * 单号
     */
    private TextView bill_sn;
    /**
     * 时间
     */
    private TextView regdate;
    /**
     * 物流或状态
     */
    private TextView status1;
    /**
     * 状态
     */
    private TextView status;
    /**
     * 物流或客服
     */
    private TextView shipping_name1;
    /**
     * 物流名称或客服描述
     */
    private TextView shipping_name;
    /**
     * 快递单号
     */
    private LinearLayout kuaididanhao;
    /**
     * 物流或退款
     */
    private TextView tuikuan;
    /**
     * 物流费用或退款费用
     */
    private TextView tuikuanjine;
    /**
     * 内容
     */
    private TextView reject_content;
    /**
     * 图片1
     */
    private ImageView reject_image0;
    /**
     * 图片2
     */
    private ImageView reject_image1;
    /**
     * 图片3
     */
    private ImageView reject_image2;
    /**
     * 图片4
     */
    private ImageView reject_image3;

    /**
     * Taken from the Intent extra "bill" or, later, from the reject_get response.
     */
    private RejectBills bill;
    /**
     * Used only when no bill was passed; it starts the lookup of the after-sale id.
     */
    private String billId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_reject_info);
        super.onCreate(savedInstanceState);

        // bill and billId are read here and are set only in getExras; a bill in the Intent is
        // rendered at once, billId alone starts a request, and with neither only an error dialog
        // is shown.
        if (bill == null) {
            if (billId != null) {
                getRejectId();
            } else {
                showTextDialog("获取售后信息失败");
            }

        } else {
            init();
        }
    }

    private void getRejectId() {
        BaseNetService.getRejectId(getNetWorker(), billId);
    }

    /**
     * Its reject_get response is cast to RejectBills in callBackServerSuccess and passed to init.
     */
    private void getReject(String rejectId) {
        BaseNetService.getReject(getNetWorker(), rejectId);
    }

    private void init() {
        all.setVisibility(View.VISIBLE);
        if (bill != null) {
            brand_name.setText(bill.getShop_name());
            pos_fee.setText(bill.getServicetypecontent());

            total_count.setText(bill.getTotalcount());
            total_fee.setText(bill.getTotalfee());
            tuikuanjine.setText(bill.getRejectprice());

            // Old rows are removed first, so running init again does not duplicate the goods list.
            item.removeAllViews();
            ViewHolder holder = null;
            for (int i = 0; i < bill.getChilds().size(); i++) {
                // Each child gets its own inflated row and ViewHolder; the holders are not reused
                // between rows.
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.listitem_order_item, null);
                holder = new ViewHolder();
                findMiddleView(itemView, holder);
                setMiddleData(holder, bill.getChilds().get(i));
                item.addView(itemView);
            }
            bill_sn.setText(bill.getBillcode());
            regdate.setText(bill.getRegdate());

            status1.setText("售后类型:");
            // rejecttype "1" shows refund only and "2" shows return with refund; any other value,
            // null included, is shown as an exchange and hides the kuaididanhao block.
            if ("1".equals(bill.getRejecttype())) {
                status.setText("仅申请退款");
            } else if ("2".equals(bill.getRejecttype())) {
                status.setText("申请退货退款");
            } else {
                status.setText("申请换货");
                kuaididanhao.setVisibility(View.GONE);
            }

            shipping_name.setText(bill.getServicecontent());
            // An empty reject content is shown as 暂无.
            if (WFFunc.isNull(bill.getRejectcontent())) {
                reject_content.setText("暂无");
            } else {
                reject_content.setText(bill.getRejectcontent());
            }

            // 图片
            String img0 = bill.getImgurl0();
            String img0big = bill.getImgurl0big();
            // Each of the four slots gets its index, its small and big url, and the bill for the
            // viewer list.
            loadbillImage(0, reject_image0, img0, img0big, bill);

            String img1 = bill.getImgurl1();
            String img1big = bill.getImgurl1big();
            loadbillImage(1, reject_image1, img1, img1big, bill);

            String img2 = bill.getImgurl2();
            String img2big = bill.getImgurl2big();
            loadbillImage(2, reject_image2, img2, img2big, bill);

            String img3 = bill.getImgurl3();
            String img3big = bill.getImgurl3big();
            loadbillImage(3, reject_image3, img3, img3big, bill);
        } else {
            showTextDialog("获取售后信息失败");
            all.setVisibility(View.GONE);
        }
    }

    private void setMiddleData(ViewHolder holder, RejectBillChild rejectBillChild) {
        // Product image with the morenzheng drawable from the application's options.
        ImageLoader.getInstance().displayImage(rejectBillChild.getGoods_imgurl(), holder.avatar,
                BaseApplication.getInstance().getOptions(R.drawable.morenzheng));
        holder.name.setText(rejectBillChild.getGoods_name());
        holder.price.setText(rejectBillChild.getBuyprice());
        // String.valueOf turns the count into text; an int passed straight to setText would be
        // read as a resource id.
        holder.num.setText(String.valueOf(rejectBillChild.getBuycount()));

        // An empty rule list is shown as 默认.
        if (WFFunc.isNull(rejectBillChild.getRulelist())) {
            holder.rule.setText("默认");
        } else {
            holder.rule.setText(rejectBillChild.getRulelist());
        }
        // The row's tag holds its RejectBillChild so that onClick can build the Product from it.
        holder.item_view.setOnClickListener(this);
        holder.item_view.setTag(rejectBillChild);
    }

    private void findMiddleView(View view, ViewHolder holder) {
        holder.item_view = (LinearLayout) view.findViewById(R.id.item_view);
        holder.avatar = (RoundAngleImageView) view.findViewById(R.id.avatar);
        holder.name = (TextView) view.findViewById(R.id.name);
        holder.rule = (TextView) view.findViewById(R.id.rule);
        holder.price = (TextView) view.findViewById(R.id.price);
        holder.num = (TextView) view.findViewById(R.id.num);
    }

    /**
     * Row views of one goods item, filled by findMiddleView and read by setMiddleData.
     */
    class ViewHolder {
        RoundAngleImageView avatar;
        TextView name;
        TextView rule;
        TextView price;
        TextView num;
        LinearLayout item_view;
    }

    /**
     * 加载售后图片
     */
    private void loadbillImage(int position, ImageView reject_image, String url, String urlbig,
                               RejectBills bill) {
        // A slot with no small url is hidden and gets no click listener.
        if (WFFunc.isNull(url)) {
            reject_image.setVisibility(View.GONE);
        } else {
            reject_image.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(url, reject_image,
                    BaseApplication.getInstance().getOptions(R.drawable.morenzheng));
            // The big url is kept under R.id.TAG so that ImageListener can find the tapped picture
            // in its list.
            reject_image.setTag(R.id.TAG, urlbig);
            reject_image.setOnClickListener(new ImageListener(bill, position));
        }
    }

    /**
     * Opens the image viewer on all big images of the bill, starting at the tapped one.
     */
    private class ImageListener implements View.OnClickListener {
        private RejectBills rejectBill;
        private int position;

        public ImageListener(RejectBills rejectBill, int position) {
            this.rejectBill = rejectBill;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Example: if the big urls of slots 0 and 2 are set and slot 1's is empty, the list is
            // [big0, big2] and a tap on slot 2 starts at index 1; a tapped slot whose big url is
            // empty is not in the list, and indexOf gives -1.
            ArrayList<String> images = new ArrayList<String>();

            if (!WFFunc.isNull(rejectBill.getImgurl0big())) {
                images.add(rejectBill.getImgurl0big());
            }
            if (!WFFunc.isNull(rejectBill.getImgurl1big())) {
                images.add(rejectBill.getImgurl1big());
            }
            if (!WFFunc.isNull(rejectBill.getImgurl2big())) {
                images.add(rejectBill.getImgurl2big());
            }
            if (!WFFunc.isNull(rejectBill.getImgurl3big())) {
                images.add(rejectBill.getImgurl3big());
            }

            // Empty slots are left out of images, so the tapped picture is found by its big url.
            imageBrower(images.indexOf(v.getTag(R.id.TAG)), images);
        }

    }

    /**
     * 跳转
     */
    private void imageBrower(int position, ArrayList<String> urls) {
        // The urls and start index go to ImagePagerActivity as the "image_urls" and "image_index"
        // extras.
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        // 图片url
        intent.putExtra("image_urls", urls);
        // 图片开始索引值
        intent.putExtra("image_index", position);
        mContext.startActivity(intent);
    }

    @Override
    protected void getExras() {
        // 取值
        bill = (RejectBills) getIntent().getSerializableExtra("bill");
        // With no bill extra, this id decides whether onCreate sends a request.
        billId = getIntent().getStringExtra("billId");
    }

    @Override
    protected void findView() {
        titleText = (TextView) findViewById(R.id.text_title);
        titleLeft = (ImageButton) findViewById(R.id.button_title_left);
        titleRight = (Button) findViewById(R.id.button_title_right);

        brand_name = (TextView) findViewById(R.id.brand_name);
        pos_fee = (TextView) findViewById(R.id.pos_fee);
        item = (LinearLayout) findViewById(R.id.item);
        total_count = (TextView) findViewById(R.id.total_count);
        total_fee = (TextView) findViewById(R.id.total_fee);
        bill_sn = (TextView) findViewById(R.id.bill_sn);
        regdate = (TextView) findViewById(R.id.regdate);
        status1 = (TextView) findViewById(R.id.status1);
        status = (TextView) findViewById(R.id.zhuangtai);
        shipping_name1 = (TextView) findViewById(R.id.shipping_name1);
        shipping_name = (TextView) findViewById(R.id.shipping_name);
        kuaididanhao = (LinearLayout) findViewById(R.id.kuaididanhao);
        tuikuan = (TextView) findViewById(R.id.kuaidi);
        // The shared label is renamed so that this row shows the refund amount set in init.
        tuikuan.setText("退款金额:");
        tuikuanjine = (TextView) findViewById(R.id.shipping_num);
        reject_content = (TextView) findViewById(R.id.reject_subject);
        reject_image0 = (ImageView) findViewById(R.id.reject_image0);
        reject_image1 = (ImageView) findViewById(R.id.reject_image1);
        reject_image2 = (ImageView) findViewById(R.id.reject_image2);
        reject_image3 = (ImageView) findViewById(R.id.reject_image3);
        all = (LinearLayout) findViewById(R.id.all);
    }

    @Override
    protected void setListener() {
        titleText.setText("售后详情");
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleRight.setVisibility(View.GONE);

        // The second info row is relabelled as the customer service note, which init fills from
        // getServicecontent.
        shipping_name1.setText("客服说明:");
    }

    @Override
    public void onClick(View v) {
        // Only goods rows are handled; image slots have their own ImageListener.
        switch (v.getId()) {
            case R.id.item_view: {
                RejectBillChild rejectBillChild = (RejectBillChild) v.getTag();
                // Only the goods id and name are passed to the product page.
                Product product = new Product(rejectBillChild.getGoods_id(), rejectBillChild.getGoods_name());
                Intent intent = new Intent(this, ProductionDetailActivityOld.class);
                intent.putExtra("product", product);
                startActivity(intent);

            }
            break;
        }
    }

    @Override
    public void callBackBefore(WFNetTask task) {
        super.callBackBefore(task);
        String servie = task.getServiceName();
        // The progress dialog covers only reject_get; the id lookup runs without one.
        if ("reject_get".equals(servie)) {
            showProgressDialog("正在获取数据");
        }

    }

    @Override
    public void callBackAfter(WFNetTask task) {
        super.callBackAfter(task);
        String servie = task.getServiceName();
        if ("reject_get".equals(servie)) {
            cancelProgressDialog();
        }
    }

    @Override
    public void callBackServerSuccess(WFNetTask task, WFResponse wfResp) {
        super.callBackServerSuccess(task, wfResp);
        String servie = task.getServiceName();
        if ("reject_get".equals(servie)) {
            bill = (RejectBills) wfResp;
            init();
        } else if ("reject_exist".equals(servie)) {
            RejectId rejectId = (RejectId) wfResp;
            getReject(rejectId.getRejectId());
        }
    }

    @Override
    public void callBackServerFailed(WFNetTask task, WFResponse wfResp) {
        super.callBackServerFailed(task, wfResp);
        // Server failures of any request show the server message, or a default text when it is
        // empty.
        if (WFFunc.isNull(wfResp.getMsg())) {
            showTextDialog("获取详情失败");
        } else {
            showTextDialog(wfResp.getMsg());
        }
    }

    @Override
    public void callBackFailed(WFNetTask task, int failedType) {
        super.callBackFailed(task, failedType);
        // Send failures of any request show the same default text, and no retry is made.
        showTextDialog("获取详情失败");
    }

}
