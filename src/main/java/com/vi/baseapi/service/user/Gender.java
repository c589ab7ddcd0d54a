/*
 * Gender values with an ObjectBox PropertyConverter that stores them as Integer: Male as 1, Female
 * as 2 and Unknown as -1. Null stays null in both directions.
 */
package com.vi.baseapi.service.user;

import io.objectbox.converter.PropertyConverter;

public enum Gender {
    Female,
    Male,
    Unknown;

    public static class GenderConverter implements PropertyConverter<Gender, Integer> {

        @Override
        public Gender convertToEntityProperty(Integer value) {
            if (value == null) {
                return null;
            }
            Gender gender;
            switch (value) {
                case 1:
                    gender = Male;
                    break;
                case 2:
                    gender = Female;
                    break;
                // Any stored value other than 1 or 2, such as 0, -1 or 3, reads back as Unknown,
                // so Unknown round-trips through -1.
                default:
                    gender = Unknown;
            }
            return gender;
        }

        @Override
        public Integer convertToDatabaseValue(Gender entityProperty) {
            if (entityProperty == null) {
                return null;
            }
            int value;
            switch (entityProperty) {
                case Male:
                    value = 1;
                    break;
                case Female:
                    value = 2;
                    break;
                // Only Unknown reaches here, and it is stored as -1.
                default:
                    value = -1;
            }

            return value;
        }
    }
}
