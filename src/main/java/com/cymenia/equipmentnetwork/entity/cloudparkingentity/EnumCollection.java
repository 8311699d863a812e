/*
 * Groups the int codes the cloud-parking entities use for registration method, card type, order
 * state, payment type, identity document type, gender and reservation state. Each enum pairs its
 * constants with a fixed int code, set through the constructor and read back through getType. That
 * code, not the constant name, is what the int fields of classes such as Forespeak, HouseCarCard
 * and ForespeakView hold.
 */
package com.cymenia.equipmentnetwork.entity.cloudparkingentity;

/**
 * 枚举类集合
 * 包含注册方式、卡类型、订单状态、付款方式、证件类型、性别、预约状态的枚举类
 */
public class EnumCollection {
    /**
     * 注册方式
     */
    public enum RegMethod {
        UnKnow(0),
        BySelf(1), //自主注册
        ByAdmin(2); //管理员注册

        /**
         * The code sent and stored for a constant. For RegMethod it equals ordinal(), but that
         * does not hold for every enum here, so read it through getType.
         */
        int type;

        RegMethod(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * 卡类型
     */
    public enum CardType {
        temporary(0), //临时卡
        longTime(1); //长期卡

        int type;

        CardType(int type) {
            this.type = type;
        }


        public int getType() {
            return type;
        }


    }

    public enum OrderState {
        Cancel(0), //取消
        Payno(1), //未支付
        Payyes(2), //已支付
        Over(3); //完成

        int type;

        OrderState(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }


    public enum PaymentType {
        Cash(0), //现金
        Alipay(1), //支付宝
        WeiXin(2); //微信

        int type;

        PaymentType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    //证件类型
    public enum IdentityType {
        /**
         * Codes here are not consecutive: IdCard has ordinal 0 but getType 10, and Other has
         * ordinal 4 but getType 99. Converting with ordinal() or values()[n] would pick the wrong
         * constant.
         */
        IdCard(10), //身份证
        Passport(14), //护照
        EntryExitPass(20), //出入境通行证
        Temporary(38), //临时居民身份证
        Other(99); //其他

        int type;

        IdentityType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    //性别
    public enum Gender {
        UnKnow(0),
        Female(1), //女
        Male(2); //男

        int type;

        Gender(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * 预约状态
     */
    public enum ForespeakState {
        CANCEL(0), //取消
        RESERVATION(1), //预约中
        TIMEOUT(2), //超时
        USED(3); //已开锁


        int type;

        ForespeakState(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

}
