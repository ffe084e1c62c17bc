package com.zenreren.useraccount.bindthird.bean;

import com.zenreren.useraccount.userinfosetting.netrequest.bean.SecInfoBean;

/**
 * 安全信息 (GetSecInfo), 结构同 SecInfoBean
 */
public class SlideSecInfoBean extends SecInfoBean {
}
