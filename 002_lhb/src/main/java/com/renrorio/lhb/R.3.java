package com.renrorio.lhb;

/**
 * 资源ID生成仅仅截取部分价值
 * 
 *
 */
public final class R {
	/* mall */
	public static final class id {
		/* 商品确认订单页面 */
		public static final int mall_confirm_info_goodslist = 0x7f070335;
		public static final int mall_confirm_info_no_address = 0x7f070336;
		public static final int mall_confirm_info_edit_address = 0x7f070337;
		public static final int mall_confirm_info_have_address = 0x7f070338;
		public static final int mall_confirm_info_consignee_name = 0x7f070339;
		public static final int mall_confirm_info_consignee_phone = 0x7f07033a;
		public static final int mall_confirm_info_other_address = 0x7f07033d;

		/* 商品交易首页 */
		public static final int mall_home_points = 0x7f0700c4;// 积分商品
		public static final int mall_home_bargain = 0x7f0700c5;
		public static final int mall_home_reputation = 0x7f0700c6;// 信誉保证金
		public static final int mall_home_new = 0x7f0700c7;// 新品首发
		public static final int mall_home_brand = 0x7f0700c8;// 品牌直销
		public static final int mall_home_rent = 0x7f0700c9;// 以租代售
		public static final int mall_home_edit = 0x7f0700ca;// 编辑推荐
		public static final int mall_home_search = 0x7f0700cb;// 查询
		public static final int mall_home_more = 0x7f0700cc;// 更多
		public static final int mall_home_ads_layout = 0x7f0700c2;
		public static final int mall_home_ads = 0x7f0700c3;// 广告条
		public static final int mall_home_class_one_layout = 0x7f0700cd;// 类别
		/* 类别 */
		public static final int mall_home_class_one_img = 0x7f0700ce;
		public static final int mall_home_class_one_text = 0x7f0700cf;
		public static final int mall_home_class_two_layout = 0x7f0700d0;
		public static final int mall_home_class_two_img = 0x7f0700d1;
		public static final int mall_home_class_two_text = 0x7f0700d2;
		public static final int mall_home_classes = 0x7f0700d3;// 类别页面
		public static final int mall_home_item_img = 0x7f070358;
		public static final int mall_home_item_text = 0x7f070359;
		/* 购买支付密码页面 */
		public static final int mall_input_password_dialg = 0x7f07035a;
		public static final int mall_input_password_dialog_et = 0x7f07035b;
		public static final int mall_input_password_dialog_cancle = 0x7f07035c;
		public static final int mall_input_password_dialog_confirm = 0x7f07035d;

		/* 商品详情 */
		public static final int mall_graphic_detail_lv = 0x7f070356;// 图文详细界面列表
		public static final int mall_graphic_img = 0x7f070357;
		public static final int mall_goods_detail_graphic = 0x7f0700bb;// 图文介绍
		/* 商品购买界面 */
		public static final int mall_goods_buy_goods_list = 0x7f070340;// 商品列表
		public static final int mall_goods_buy_total_price = 0x7f07033f;// 总价
		public static final int mall_goods_buy_consignee_address = 0x7f070341;// 收货地址
		public static final int mall_goods_buy_coin_layout = 0x7f070342;// 抵用金
		/* 抵用金 */
		public static final int mall_goods_buy_coin = 0x7f070344;// 使用抵用金view
		public static final int mall_goods_buy_use_coin = 0x7f070343;// 抵用金价格
		public static final int mall_goods_buy_avilable_layout = 0x7f070345;// 可用余额
		/* 可用余额 */
		public static final int mall_goods_buy_use_avilable = 0x7f070346;// 使用可用余额
		public static final int mall_goods_buy_avilable = 0x7f070347;// 可用余额价格
		public static final int mall_goods_buy_nocard = 0x7f070348;
		public static final int mall_goods_buy_mpost = 0x7f070349;
		/* 商品列表界面 */
		public static final int mall_more_goods = 0x7f0700e1;
		public static final int mall_goods_list_gv = 0x7f0700c1;// 列表GridView
		public static final int mall_goods_list_lv = 0x7f0700c0;// 列表ListView
		/* 商品list的item */
		public static final int mall_goods_list_item_img = 0x7f070350;// 商品图片
		public static final int mall_goods_list_item_buy = 0x7f070353;// 购买提示
		public static final int mall_goods_list_item_freebuy = 0x7f070354;// 免费换购提示
		public static final int mall_goods_list_item_freerent = 0x7f070355;// 免费以租代售
		public static final int mall_goods_list_item_intro = 0x7f070352;// 商品介绍
		public static final int mall_goods_list_item_price = 0x7f070351;// 产品价格
		/* 商品grid的item */
		public static final int mall_goods_grid_item_img = 0x7f07034a;
		public static final int mall_goods_grid_item_price = 0x7f07034b;
		public static final int mall_goods_grid_item_intro = 0x7f07034c;
		public static final int mall_goods_grid_item_buy = 0x7f07034d;
		public static final int mall_goods_grid_item_freebuy = 0x7f07034e;
		public static final int mall_goods_grid_item_freerent = 0x7f07034f;
		// 商品列表跳转的item
		public static final int mall_goods_detail_title = 0x7f0700ac;
		public static final int mall_goods_detail_pics_layout = 0x7f0700ad;
		public static final int mall_goods_detail_pics = 0x7f0700ae;// ViewFlipper
		public static final int mall_goods_detail_points = 0x7f0700af;// 赠送积分
		public static final int mall_goods_detail_name = 0x7f0700b0;// 商品名称
		public static final int mall_goods_detail_intro = 0x7f0700b1;// 商品简介
		public static final int mall_goods_detail_price = 0x7f0700b2;// 商品价格
		public static final int mall_goods_detail_pv = 0x7f0700b3;// pv
		public static final int mall_goods_detail_num_hint = 0x7f0700b4;// 库存
		public static final int mall_goods_detail_num_reduce = 0x7f0700b5;// 减
		public static final int mall_goods_detail_num_tv = 0x7f0700b6;// 数量
		public static final int mall_goods_detail_num_add = 0x7f0700b7;// 加
		public static final int mall_goods_detail_hint = 0x7f0700b8;// 说明
		public static final int mall_goods_detail_select = 0x7f0700b9;// 选择按钮
		public static final int mall_goods_detail_select_tv = 0x7f0700ba;// 选择已选商品

		public static final int mall_goods_detail_parameter = 0x7f0700bc;// 参数介绍
		public static final int mall_goods_detail_addshopcar = 0x7f0700be;// 加入购物车
		public static final int mall_goods_detail_buy = 0x7f0700bd;// 购买
		public static final int mall_goods_detail_rent = 0x7f0700bf;// 以租代售
		/* mall_select_parameter */
		public static final int select_paramer_parent = 0x7f0700f2;
		public static final int select_paramer_bottom = 0x7f0700f3;
		public static final int select_paramer_lv = 0x7f0700f4;
		public static final int select_paramer_item_name = 0x7f0703d7;
		public static final int select_paramer_item_values = 0x7f0703d8;
		// mall_more
		public static final int mall_more_back_btn = 0x7f0700d5;
		public static final int mall_more_title_layout = 0x7f0700d4;
		public static final int mall_more_search = 0x7f0700d6;
		public static final int mall_more_search_layout = 0x7f0700d7;
		public static final int mall_more_cancel = 0x7f0700d8;
		public static final int mall_more_edit = 0x7f0700d9;
		public static final int mall_more_search_btn = 0x7f0700db;
		public static final int mall_more_div = 0x7f0700da;
		public static final int mall_more_class = 0x7f0700dc;
		public static final int mall_more_class_item_text = 0x7f07035e;
		public static final int mall_more_sv = 0x7f0700dd;
		public static final int mall_more_ads_layout = 0x7f0700de;
		public static final int mall_more_ads = 0x7f0700df;
		public static final int mall_more_points = 0x7f0700e0;
		// mall_tranaction_main
		public static final int mall_transaction_title_layout = 0x7f070382;
		public static final int mall_transaction_back = 0x7f070383;
		public static final int mall_transaction_title = 0x7f070384;
		public static final int mall_transaction_class = 0x7f070385;
		public static final int mall_transaction_look = 0x7f070386;
		public static final int mall_transaction_lv = 0x7f070387;
		/* mall_tranaction_item */
		public static final int mall_transaction_item_orderid = 0x7f070389;
		public static final int mall_transaction_item_time = 0x7f07038a;
		public static final int mall_transaction_item_name = 0x7f070388;
		public static final int mall_transaction_item_amount = 0x7f07038b;
		public static final int mall_transaction_item_type = 0x7f07038c;
		public static final int mall_transaction_item_state = 0x7f07038d;
		// mall_tranaction_data
		public static final int mall_order_detail_orderid = 0x7f070360;
		public static final int mall_order_detail_transtime = 0x7f070361;
		public static final int mall_order_detail_name = 0x7f07035f;
		public static final int mall_order_detail_amount = 0x7f070362;
		public static final int mall_order_detail_lv = 0x7f070363;
		// mall_tranaction_lv_item
		public static final int mall_order_detail_item_info = 0x7f070365;
		public static final int mall_order_detail_state = 0x7f070364;
		/* product_parmars */
		public static final int mall_product_parmars_tv = 0x7f070366;
		/* shop_car */
		public static final int mall_shop_car_title = 0x7f070367;
		public static final int mall_shop_car_lv = 0x7f070368;
		public static final int mall_shop_car_hint = 0x7f070369;
		public static final int mall_shop_car_total_money = 0x7f07036a;
		public static final int mall_shop_car_total_settle = 0x7f07036b;
		public static final int mall_shopcar_goods_item_select = 0x7f07036c;
		public static final int mall_shopcar_goods_item_title = 0x7f07036d;
		public static final int mall_shopcar_goods_item_name = 0x7f07036e;
		public static final int mall_shopcar_goods_item_num = 0x7f07036f;
		public static final int mall_shopcar_goods_item_property = 0x7f070370;
		public static final int mall_shopcar_goods_item_delete = 0x7f070373;
		public static final int mall_shopcar_goods_item_refunds = 0x7f070371;
		public static final int mall_shopcar_goods_item_price = 0x7f070372;
		public static final int mall_shopcar_item_merchant = 0x7f070374;
		public static final int mall_shopcar_item_goods = 0x7f070375;
		// trans_pop
		public static final int mall_trans_pop_all_layout = 0x7f070376;
		public static final int mall_trans_pop_all_img = 0x7f070377;
		public static final int mall_trans_pop_allselect_img = 0x7f070378;
		public static final int mall_trans_pop_free_layout = 0x7f070379;
		public static final int mall_trans_pop_free_img = 0x7f07037a;
		public static final int mall_trans_pop_freeselect_img = 0x7f07037b;
		public static final int mall_trans_pop_buy_layout = 0x7f07037c;
		public static final int mall_trans_pop_buy_img = 0x7f07037d;
		public static final int mall_trans_pop_buyselect_img = 0x7f07037e;
		public static final int mall_trans_pop_rent_layout = 0x7f07037f;
		public static final int mall_trans_pop_rent_img = 0x7f070380;
		public static final int mall_trans_pop_rentselect_img = 0x7f070381;
		/* pull_to_refresh modes */
		public static final int pullFromStart = 0x7f070001;
		public static final int pullFromEnd = 0x7f070002;
		public static final int manualOnly = 0x7f070004;
		public static final int pullDownFromTop = 0x7f070005;
		public static final int pullUpFromBottom = 0x7f070006;
		/* scan */
		public static final int quit = 0x7f070010;
		public static final int restart_preview = 0x7f070011;
		public static final int return_scan_result = 0x7f070012;
		/* my_spinner */
		public static final int my_spinner_lv = 0x7f07038e;
		/* TxyWebWeb */
		public static final int needtitle_web_wv = 0x7f07038f;
		public static final int noti_progressbar = 0x7f070394;
		public static final int noti_textview = 0x7f070393;
		public static final int show_noNetwork = 0x7f070391;
		/* offline */
		public static final int offline_back_btn = 0x7f0703b1;
		public static final int offline_title = 0x7f0703b2;
		public static final int offline_right_menu = 0x7f0703b3;
		// offline_choice;
		public static final int offline_choice_begin_time = 0x7f070395;
		public static final int offline_choice_end_time = 0x7f070396;
		public static final int offline_choice_affirm = 0x7f070397;
		// offline_pay_nfc;
		public static final int offline_pay_img = 0x7f070398;
		public static final int offline_pay_merchant = 0x7f070399;
		public static final int offline_pay_amount = 0x7f07039a;
		public static final int offline_pay_remark = 0x7f07039b;
		public static final int offline_pay_coin = 0x7f07039c;
		public static final int offline_pay_avilable = 0x7f07039d;
		public static final int offline_pay_nocard = 0x7f07039e;
		// offline_pay_between_money;
		public static final int offline_paymoney_over = 0x7f07039f;
		public static final int offline_paymoney_discount = 0x7f0703a0;
		public static final int offline_paymoney_amount = 0x7f0703a1;
		public static final int offline_paymoney_password = 0x7f0703a2;
		public static final int offline_paymoney_pay = 0x7f0703a3;
		// offline_pay_between_card;
		public static final int offline_paynocard_discount = 0x7f0703a4;
		public static final int offline_paynocard_amount = 0x7f0703a5;
		public static final int offline_paynocard_pay = 0x7f0703a6;
		// offline_receive;
		public static final int offline_receive_lv = 0x7f0703a8;
		public static final int offline_receive_record = 0x7f0703a7;
		public static final int offline_receive_img = 0x7f0703a9;
		public static final int offline_receive_text = 0x7f0703aa;
		// offline_receive_record_item;
		public static final int offline_record_item_type = 0x7f0703ac;
		public static final int offline_record_item_amount = 0x7f0703ad;
		public static final int offline_record_item_desc = 0x7f0703ae;
		public static final int offline_record_item_state = 0x7f0703b0;
		public static final int offline_record_lv = 0x7f0703ab;
		public static final int offline_record_item_time = 0x7f0703af;

		/* title bar */
		public static final int rightMenu_btn = 0x7f0703b8;
		public static final int right_text_layout = 0x7f0703b9;
		public static final int right_text = 0x7f0703ba;

		/* 实名认证 */
		public static final int real_name_authentication_add = 0x7f0703c2;
		public static final int real_name_authentication_upload = 0x7f0703c3;

		/* pact */
		public static final int pact_back = 0x7f0703b5;
		public static final int pact_wv = 0x7f0703b4;

		/* 三方注册成功提醒 */
		public static final int recharge_confirm_content = 0x7f0703c4;
		public static final int recharge_confirm_phone = 0x7f0703c5;
		public static final int recharge_confirm_select = 0x7f0703c6;
		public static final int recharge_confirm_rule = 0x7f0703c7;
		public static final int recharge_mpost = 0x7f0703c8;
		public static final int recharge_no = 0x7f0703c9;
		public static final int recharge_nfc = 0x7f0703ca;
		public static final int recharge_transfer = 0x7f0703cb;

		/* 第二种方式 */
		public static final int scrollview = 0x7f07000b;
		public static final int relative_layout = 0x7f0702fb;
		public static final int out_ll = 0x7f0702ca;
		public static final int myImageView = 0x7f0702fa;
		public static final int no_btn = 0x7f070180;
		/* myImageLoader */
		public static final int pull_to_refresh_image = 0x7f0703be;
		public static final int pull_to_refresh_progress = 0x7f0703bf;
		public static final int pull_to_refresh_sub_text = 0x7f0703c1;
		public static final int pull_to_refresh_text = 0x7f0703c0;

		/* 购工宝首页 */
		public static final int pt_account_sv = 0x7f07010e;
		public static final int pt_accout_title = 0x7f07010d;
		public static final int pt_account_huodong = 0x7f07010f;
		public static final int pt_left_money_img = 0x7f070112;
		public static final int pt_account_huodong_go = 0x7f070111;
		public static final int pt_account_huodong_text = 0x7f070110;
		public static final int pt_help_img = 0x7f070114;
		public static final int pt_buy = 0x7f070115;
		public static final int pt_free_shuatou = 0x7f070116;
		// layout5_two_item_view;
		public static final int pt_top1_tv = 0x7f070117;
		public static final int pt_start_amount = 0x7f070118;
		public static final int pt_top2_tv = 0x7f070119;
		public static final int pt_period_tv = 0x7f07011a;
		public static final int pt_rate_rl = 0x7f07011b;
		public static final int pt_top3_tv = 0x7f07011c;
		public static final int pt_rate_tv = 0x7f07011d;
		public static final int pt_wanfen_rate_rl = 0x7f07011e;
		public static final int pt_top4_tv = 0x7f07011f;
		public static final int pt_wanfen_rate_tv = 0x7f070120;
		public static final int pt_chengbao = 0x7f070121;
		public static final int pt_expect_gains_btn = 0x7f070122;
		public static final int pt_already_recoder_btn = 0x7f070123;
		public static final int receive_pos_tv = 0x7f070124;
		// 购工宝购买
		// pt_buy_before
		public static final int pt_buy_by_card_amount = 0x7f070130;
		public static final int pt_buy_by_card_hint = 0x7f070131;
		public static final int pt_buy_btn = 0x7f070132;
		// pt_buy
		public static final int other_address_tv = 0x7f070129;
		public static final int pt_canuse_money_tv = 0x7f07012b;
		public static final int pt_into_money_et = 0x7f07012c;
		public static final int pt_start_money = 0x7f07012d;
		public static final int pt_pwd_et = 0x7f07012e;
		public static final int pt_affirm_btn = 0x7f07012a;
		// pt_buy_way
		public static final int pt_buyWay_select = 0x7f07013e;
		public static final int pt_buyWay_time = 0x7f07013f;
		public static final int pt_buyWay_agree = 0x7f070140;
		public static final int pt_buyWay_pact = 0x7f070141;
		public static final int pt_buyWay_next = 0x7f070142;
		// 购工宝充值
		public static final int pt_alrady_buy_tv = 0x7f070113;
		public static final int pt_record_lv = 0x7f070136;
		// 购工宝资料
		// pt_into_record_view
		public static final int record_back = 0x7f070133;
		public static final int record_title = 0x7f070134;
		public static final int record_look_btn = 0x7f070135;
		public static final int record_buy_time_tv = 0x7f070137;
		public static final int record_buy_money_tv = 0x7f070138;
		// pt_leftmoney_kind_view
		public static final int record_effect_time_tv = 0x7f070139;
		public static final int record_get_earn_tv = 0x7f07013b;
		public static final int record_out_tv = 0x7f07013c;
		// pt_outreceivedmoney
		public static final int pt_outs_money_btn = 0x7f070151;
		// pt_get_expect_gains
		public static final int pt_expect_gains_amount = 0x7f070147;
		public static final int pt_expect_gains_time = 0x7f070149;
		public static final int pt_expect_gains_income = 0x7f07014a;
		public static final int pt_expect_gains_cal = 0x7f07014b;
		// pt_qiang_qian_view
		public static final int pt_scenter_title = 0x7f07014c;
		public static final int pt_force_out_content = 0x7f07014d;
		public static final int pt_force_out_lv = 0x7f07014e;
		public static final int pt_force_outmoney_tv = 0x7f07014f;
		public static final int pt_gain_money_tv = 0x7f070150;
		/* getShuatou */
		public static final int pt_getShuatou_amount = 0x7f070152;
		public static final int pt_getShuatou_amount_hint = 0x7f070153;
		public static final int pt_getShuatou_btn = 0x7f070154;
		/* service */
		public static final int pt_service_intro_tv = 0x7f07015e;
		public static final int pt_service_tel_layout = 0x7f07015f;
		public static final int pt_service_tel_tv = 0x7f070160;
		/* 报名成功或者失败 */
		public static final int real_gathering_tv = 0x7f070317;
		public static final int preview_view = 0x7f0701d0;
		/* 修改密码 */
		public static final int old_pwd_et = 0x7f0701d2;
		public static final int new_pwd_et = 0x7f0701d3;
		public static final int mpos_et = 0x7f070183;
		/* 微信充值模块 */
		// wx_recharge_item
		public static final int recharge_del_tv = 0x7f0700f0;
		public static final int recharge_clear_tv = 0x7f0700ee;
		public static final int recharge_six_tv = 0x7f0700ea;
		public static final int recharge_nine_tv = 0x7f0700ed;
		public static final int recharge_four_tv = 0x7f0700e8;
		public static final int recharge_five_tv = 0x7f0700e9;
		public static final int recharge_eight_tv = 0x7f0700ec;
		public static final int recharge_btn = 0x7f0700f1;
		public static final int recharge_zero_tv = 0x7f0700ef;
		public static final int recharge_three_tv = 0x7f0700e7;
		public static final int recharge_seven_tv = 0x7f0700eb;
		public static final int recharge_two_tv = 0x7f0700e6;
		public static final int recharge_one_tv = 0x7f0700e5;
		public static final int recharge_money_tv = 0x7f0700e4;
		/* recie_scan_dialog */
		public static final int show_noData = 0x7f0700e2;
		public static final int show_nodata_text = 0x7f0700e3;
		/* rotate_body */
		public static final int rotate = 0x7f070007;
		/* 借款 */
		// need_money_rule_view_两条
		public static final int rule_two_tv = 0x7f07041a;
		// need_money_rule_view_条列
		public static final int rule_item_tv = 0x7f0703d6;
		public static final int show_web_wv = 0x7f0703dd;
		public static final int show_website_wv = 0x7f0703de;
		public static final int show_website_back = 0x7f0703df;
		/* 记录查询 */
		public static final int query_amoutuse_record_ll = 0x7f070472;
		public static final int query_recharge_record_ll = 0x7f070473;
		public static final int query_withdraw_record_ll = 0x7f070474;
		public static final int query_activity_record_ll = 0x7f070475;
		public static final int query_award_record_ll = 0x7f070476;
		public static final int query_tsb_record_ll = 0x7f070477;
		public static final int query_jjin_record_ll = 0x7f070478;
		/* silver */
		public static final int silver_accout_title = 0x7f0703e0;
		public static final int silver_account_sv = 0x7f0703e1;
		// silver_top_center_view
		public static final int silver_left_money_img = 0x7f0703e2;
		public static final int silver_yesterday_rate_tv = 0x7f0703e3;
		public static final int silver_help_img = 0x7f0703e4;
		public static final int silver_total_money_tv = 0x7f0703e6;
		public static final int silver_near_week_rl = 0x7f0703ea;
		public static final int silver_near_week_tv = 0x7f0703ec;
		public static final int silver_wanfen_rl = 0x7f0703e7;
		public static final int silver_wanfen_rate_tv = 0x7f0703e9;
		public static final int silver_leiji_rl = 0x7f0703ed;
		public static final int silver_leiji_rate_tv = 0x7f0703ee;
		public static final int silver_near_month_rl = 0x7f0703ef;
		public static final int silver_near_month_rate_tv = 0x7f0703f0;
		// silver_top_center_stored
		public static final int silver_stored_ll = 0x7f0703f2;
		public static final int silver_stored_rl = 0x7f0703f5;
		public static final int silver_not_stored_ll = 0x7f0703f3;
		public static final int silver_not_stored_rl = 0x7f0703f6;
		public static final int silver_rate_date_tv = 0x7f0703f7;
		public static final int silver_rate_tv = 0x7f0703f8;
		// silver_top_moneycenter
		public static final int silver_transferre_out = 0x7f0703fe;
		public static final int silver_transferre_in = 0x7f0703ff;
		// silver_lv_item_noselected
		public static final int silver_look_more = 0x7f0703f9;
		public static final int silver_chengbao_layout = 0x7f0703fa;
		public static final int silver_open_sms = 0x7f0703fb;
		/* silver-类目 */
		// silver_preoder_view
		public static final int silver_pay_pwd_et = 0x7f0700f8;
		public static final int silver_into_date = 0x7f0700f9;
		public static final int silver_into_week = 0x7f0700fa;
		public static final int silver_into_hint = 0x7f0700fb;
		public static final int silver_agree = 0x7f0700fc;
		public static final int silver_pact = 0x7f0700fd;
		public static final int silver_can_use_tv = 0x7f0700f5;
		public static final int silver_max_money = 0x7f0700f6;
		public static final int silver_into_money_et = 0x7f0700f7;
		public static final int silver_into_btn = 0x7f0700fe;
		// silver_out_bord
		public static final int silver_can_out_tv = 0x7f0700ff;
		public static final int silver_out_money_et = 0x7f070100;
		public static final int silver_out_btn = 0x7f070101;
		// silver_out_item_bord
		public static final int silver_out_layout = 0x7f070461;
		public static final int silver_out_img = 0x7f070462;
		public static final int silver_line = 0x7f070464;
		public static final int silver_outselect_img = 0x7f070463;
		// silver_incom_view
		public static final int silver_income_content = 0x7f070400;
		public static final int silver_income_hint = 0x7f070401;
		public static final int silver_income_yuan_img = 0x7f070402;
		public static final int silver_income_amount = 0x7f070403;
		public static final int silver_income_lv = 0x7f070404;
		/* simu_accoutn_managers _产品基金经理 */
		public static final int simu_fund_manager_products = 0x7f070419;
		public static final int simu_fund_manager_intro = 0x7f070418;
		public static final int simu_fund_manager_name = 0x7f070417;
		public static final int simu_cumulative_bonus_lv = 0x7f070416;
		/* simu_accoutn_managers _分红历史明细 */
		public static final int simu_bonus_item_name = 0x7f070411;
		public static final int simu_bonus_item_bonus = 0x7f070412;
		public static final int simu_bonus_item_buyamount = 0x7f070414;
		public static final int simu_bonus_item_time = 0x7f070415;
		public static final int simu_bonus_item_desc = 0x7f070413;
		/* simu_acount_home */
		public static final int simu_home_back_btn = 0x7f07041c;
		public static final int simu_home_trans_record = 0x7f07041e;
		public static final int simu_home_help = 0x7f07041d;
		public static final int simu_home_tab = 0x7f07041f;
		public static final int simu_home_rg = 0x7f070420;
		public static final int simu_home_tab1 = 0x7f070421;
		public static final int simu_home_tab2 = 0x7f070422;
		public static final int simu_home_tab3 = 0x7f070423;
		public static final int simu_home_select_state = 0x7f070424;
		/* simu_account_manager */
		public static final int simu_manager_item_name = 0x7f070425;
		public static final int simu_manager_item_type = 0x7f070426;
		public static final int simu_manager_item_bdate = 0x7f070427;
		public static final int simu_manager_item_edate = 0x7f070428;
		public static final int simu_manager_item_rate = 0x7f070429;
		/* simu_accoutn_managers _assetconfig */
		public static final int simu_asset_config_time = 0x7f07040e;
		public static final int simu_asset_config_annulus = 0x7f07040f;
		public static final int simu_asset_config_intro = 0x7f070410;
		/* simu_accoutn_managers _产品简介 */
		public static final int simu_product_detail_gosurvey = 0x7f07042a;
		public static final int simu_product_detail_hint = 0x7f07042c;
		public static final int simu_product_detail_choise = 0x7f07042e;
		public static final int simu_product_detail_half_year = 0x7f070431;
		public static final int simu_product_detail_barchart = 0x7f070433;
		public static final int simu_product_detail_intro = 0x7f070435;
		public static final int simu_product_detail_buy = 0x7f070436;
		public static final int simu_product_detail_asset = 0x7f070437;
		public static final int simu_help_rule_tv = 0x7f07041b;
		public static final int redem_money_tv = 0x7f070444;
		public static final int redem_fee_tv = 0x7f070445;
		public static final int redem_simu_name_tv = 0x7f070443;
		/* startIntent */
		public static final int need_sell_ll = 0x7f07022b;
		public static final int need_buy_ll = 0x7f07022c;
		public static final int sell_record_ll = 0x7f07022d;
		public static final int remain_ll = 0x7f0702cd;
		public static final int roll_out_coin_limit_et = 0x7f070232;
		public static final int roll_agent_account_et = 0x7f070233;
		/* register */
		public static final int register_account = 0x7f0703cc;
		public static final int register_password = 0x7f0703cd;
		public static final int register_repassword = 0x7f0703ce;
		public static final int register_channel_num = 0x7f0703d0;
		public static final int register_code_num = 0x7f0703d1;
		public static final int register_get_code = 0x7f0703d2;
		public static final int register_agree = 0x7f0703d3;
		public static final int register_pact = 0x7f0703d4;
		public static final int register_btn = 0x7f0703d5;
	}
}
