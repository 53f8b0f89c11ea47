package com.zenreza.manager.client.view.lock;

/**
 * 手势密码界面，用于设置密码和解锁
 */
public class NewLockActivity2 extends NewLockActivity {

}
