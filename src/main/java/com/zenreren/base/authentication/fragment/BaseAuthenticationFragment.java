package com.zenreren.base.authentication.fragment;

import androidx.fragment.app.Fragment;

/**
 * 在统一认证内使用的基类Fragment
 *
 */
public class BaseAuthenticationFragment extends Fragment {

}
