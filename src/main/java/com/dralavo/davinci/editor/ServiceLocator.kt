/*
 * Holds one process-wide instance of each editor dependency, created by reflection from the
 * classes that a DavinciOption names. init must run first: it stores the option and clears every
 * cached instance, and each getter then builds its instance lazily on first call and returns the
 * cached one afterwards. Access to the shared fields goes through the companion object's monitor,
 * apart from the unlocked null check at the top of each getter. Until init has run, every getter
 * returns null, and a failed instantiation surfaces as a RuntimeException naming the class.
 */
package com.dralavo.davinci.editor

import com.dralavo.davinci.DavinciOption
import com.dralavo.davinci.DialogFactory
import com.dralavo.davinci.IDavinciLog
import com.dralavo.davinci.ISegment
import com.dralavo.davinci.IStatistic
import com.dralavo.davinci.ImagePicker
import com.dralavo.davinci.editor.module.api.DavinciService

/**
 * Service Locator
 *
 */
class ServiceLocator {
    companion object {
        /**
         * Public read, private write: only init replaces it, and that always clears the cached
         * instances along with it.
         */
        var option : DavinciOption? = null
            private set

        /**
         * Cached instances, null until their getter first succeeds or after init resets them.
         */
        private var log : IDavinciLog? = null
        private var service: DavinciService? = null
        private var dialogFactory : DialogFactory? = null
        private var imagePicker : ImagePicker? = null
        private var statistic : IStatistic? = null
        private var segment : ISegment? = null

        @JvmStatic
        fun init(option: DavinciOption){
            synchronized(this){
                // The option is replaced and every cached instance is dropped, so the next get
                // call creates it from the new option's class.
                this.option = option

                segment = null
                statistic = null
                dialogFactory = null
                imagePicker = null
                service = null
                log = null
            }
        }

        /**
         * [IDavinciLog]
         */
        @JvmStatic
        fun getLog(): IDavinciLog? {
            // Fast path: once created, the cached instance is returned without taking the lock.
            if(log != null) return log
            synchronized(this) {
                val option = this.option
                if (option != null) {
                    try {
                        // Class.newInstance calls the no-argument constructor, so the configured
                        // class needs one; any failure, including a missing or inaccessible
                        // constructor, becomes the RuntimeException below.
                        log = option.davinciLog.newInstance()
                    } catch (e : Exception){
                        throw RuntimeException("newInstance from ${option.davinciLog} failed!")
                    }
                }
            }
            // With no option set, nothing is created and null comes back, so the next call tries
            // again.
            return log
        }

        @JvmStatic
        fun getService(): DavinciService? {
            if(service != null) return service
            synchronized(this) {
                val option = this.option
                if (option != null) {
                    try {
                        service = option.davinciService.newInstance()
                    } catch (e : Exception){
                        throw RuntimeException("newInstance from ${option.davinciService} failed!")
                    }
                }
            }
            return service
        }

        /**
         * [DialogFactory]
         */
        @JvmStatic
        fun getDialogFactory(): DialogFactory? {
            if(dialogFactory != null) return dialogFactory
            synchronized(this) {
                val option = this.option
                if (option != null) {
                    try {
                        dialogFactory = option.dialogFactory.newInstance()
                    } catch (e : Exception){
                        throw RuntimeException("newInstance from ${option.dialogFactory} failed!")
                    }
                }
            }
            return dialogFactory
        }

        /**
         * [ImagePicker]
         */
        @JvmStatic
        fun getImagePicker(): ImagePicker? {
            if(imagePicker != null) return imagePicker
            synchronized(this) {
                val option = this.option
                if (option != null) {
                    try {
                        // The picker class is optional; when the option leaves it null the getter
                        // returns null and, since nothing is cached, repeats this check on every
                        // call.
                        imagePicker = option.imagePicker?.newInstance()
                    } catch (e : Exception){
                        throw RuntimeException("newInstance from ${option.imagePicker} failed!")
                    }
                }
            }
            return imagePicker
        }

        /**
         * [IStatistic]
         */
        @JvmStatic
        fun getStatistic(): IStatistic? {
            if(statistic != null) return statistic
            synchronized(this) {
                val option = this.option
                if (option != null) {
                    try {
                        // Optional like the picker class, with the same null result when absent.
                        statistic = option.statisticClass?.newInstance()
                    } catch (e : Exception){
                        throw RuntimeException("newInstance from ${option.statisticClass} failed!")
                    }
                }
            }
            return statistic
        }

        /**
         * [ISegment]
         */
        @JvmStatic
        fun getSegment() : ISegment? {
            if (segment != null) return segment
            synchronized(this) {
                val option = this.option
                if (option != null) {
                    try {
                        // Also optional; a null segment class yields a null result each time.
                        segment = option.segmentClass?.newInstance()
                    } catch (e : Exception){
                        throw RuntimeException("newInstance from ${option.segmentClass} failed!")
                    }
                }
            }
            return segment
        }
    }
}
