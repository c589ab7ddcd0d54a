package app.common

class SingletonHolder {

    companion object
}
