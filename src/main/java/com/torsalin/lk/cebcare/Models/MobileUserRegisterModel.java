/*
 * One class serves as the body of Register, ChangePassword, GetResetPasswordToken, ResetPassword
 * and UpdateProfileDetails, so fields a request leaves unset stay null.
 */
package com.torsalin.lk.cebcare.Models;

public class MobileUserRegisterModel {
        public String Token;
        public String UserName;
        public String UserId;
        public String Password;
        public String FullName;
        public String MobilePhoneNumber;
        public String LandPhoneNumber;
        public String Email;
        public String NidNumber;
        public String OldPassword;
        public String NewPassword;
}
