package cn.net.belmerix.util.platformlogin;

/**
 * User data from a third-party platform login, handed to OnLoginListener.onRegister. No member of it
 * is used.
 */
public class UserInfo {
}
